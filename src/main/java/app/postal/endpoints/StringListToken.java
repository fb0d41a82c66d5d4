package app.postal.endpoints;

import java.util.ArrayList;

/**
 * Exists only to bind the type argument to ArrayList<String>; it adds no members.
 */
final class StringListToken extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
}
