package app.postal.endpoints;

import java.util.ArrayList;

/**
 * Exists only to bind the type argument to ArrayList<String>; it adds no members.
 */
final class StringListTokenThree extends b.c.b.c.a_2<ArrayList<String>> {
}
