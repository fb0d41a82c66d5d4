/*
 * Carries the generic type ArrayList<String> to Gson at runtime.
 */
package app.postal.endpoints;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class StringListToken extends TypeToken<ArrayList<String>> {
}
