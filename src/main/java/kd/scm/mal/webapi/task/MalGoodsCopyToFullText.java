/*
 * Schedulable task whose run does no work, so the scheduler can invoke it and nothing changes.
 */
package kd.scm.mal.webapi.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;

@Deprecated
public class MalGoodsCopyToFullText extends AbstractTask {

	/**
	 * Ignores the context and parameter map and returns at once without throwing.
	 */
	@Override
	public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
	}
}
