package app.cache;

/**
 * Declares no members and is visible only inside this package.
 */
class CacheUnused {
}
