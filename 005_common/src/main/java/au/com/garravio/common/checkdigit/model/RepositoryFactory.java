package au.com.garravio.common.checkdigit.model;

/**
 * Repository retrieval interface.
 * @param <T> This type parameter represents a unit of data that the implementor is able to manage.
 */
public interface RepositoryFactory<T> {
	T getRepository();
}
