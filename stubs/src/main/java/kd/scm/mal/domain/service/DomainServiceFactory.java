// Stand-in for the mall's domain service factory: hands out the stand-in service of the type.
package kd.scm.mal.domain.service;

import kd.scm.mal.business.factory.MalBusinessFactory;

public class DomainServiceFactory {

    public static <T> T serviceOf(Class<T> type) {
        return MalBusinessFactory.create(type, null);
    }
}
