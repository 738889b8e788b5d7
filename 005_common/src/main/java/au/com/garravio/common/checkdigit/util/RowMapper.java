/*
 * Callback contract that turns a single String row into an object of type T.
 */
package au.com.garravio.common.checkdigit.util;

public interface RowMapper<T>
{
    public T mapFrom(String aRow);
}
