package app.search;

import java.util.HashMap;
import java.util.Map;

/**
 * ObjectRegistry stores application objects and gives them long ids for later retrieval.
 */
public final class ObjectRegistry {

  /**
   * Singleton instance.
   */
  public static final ObjectRegistry INSTANCE = new ObjectRegistry();

  /**
   * Long ID sequence.
   */
  private final IdSequence idGenerator = new IdSequence();

  /**
   * Registered objects.
   */
  private final Map<Long, Object> objects = new HashMap<>();

  /**
   * Add an object to the registry.
   *
   * @param obj Object to add.
   * @return ID for retrieving the object.
   */
  public long register(final Object obj) {
    // Each call stores the object under the id nextId returns. Nothing checks whether the object
    // is already registered.
    final long objectId = idGenerator.nextId();
    objects.put(objectId, obj);
    return objectId;
  }

  /**
   * Get a registered object.
   *
   * @param objectId Object ID.
   * @param target   Target class.
   * @param <T>      Type param for target class.
   * @return Registered object.
   */
  public final <T> T get(final long objectId, final Class<T> target) {
    // An id never registered, or already removed, gives null. A stored object of another class
    // makes cast throw ClassCastException.
    return target.cast(objects.get(objectId));
  }

  /**
   * Remove an object from the registry.
   *
   * @param objectId Object ID.
   */
  public final void remove(final long objectId) {
    // The HashMap has no locking, so callers must use the registry from one thread or lock around
    // it.
    objects.remove(objectId);
  }
}
