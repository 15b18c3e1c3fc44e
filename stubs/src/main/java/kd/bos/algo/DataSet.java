// Stand-in for the host platform's DataSet: a cursor over query rows, read once, copied to be read again.
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterable<Row>, Iterator<Row>, AutoCloseable {

    DataSet copy();

    /** Keeps the rows matching "field = value". */
    DataSet filter(String expression);

    int count(String field, boolean distinct);

    @Override
    void close();
}
