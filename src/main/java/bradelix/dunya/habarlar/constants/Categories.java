/*
 * Reads the category names from a string-array resource, either as a new mutable list or as one
 * name picked by position.
 */
package bradelix.dunya.habarlar.constants;

import android.content.Context;

import bradelix.dunya.habarlar.R;

import java.util.ArrayList;
import java.util.Collections;

public class Categories
{
    public static ArrayList<String> get(Context context)
    {
        String[] names = context.getResources().getStringArray(R.array.categories);

        ArrayList<String> array = new ArrayList<>();

        Collections.addAll(array, names);

        return array;
    }

    /**
     * An id at or past the array length yields "default"; for a ten-item array, id 10 does.
     */
    public static String find(Context context, int id)
    {
        String[] names = context.getResources().getStringArray(R.array.categories);

        return id >= names.length ? "default" : names[id];
    }
}
