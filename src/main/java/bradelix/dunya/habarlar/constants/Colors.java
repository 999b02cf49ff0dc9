/*
 * Builds the localized list of colour names through the given Context, where a colour's id is
 * simply its position in the list.
 */
package bradelix.dunya.habarlar.constants;

import android.content.Context;

import bradelix.dunya.habarlar.R;

import java.util.ArrayList;

public class Colors
{
    public static ArrayList<String> get(Context context)
    {
        ArrayList<String> colors = new ArrayList<>();
        // Position 0 is the unselected placeholder; the 20 entries give ids 0 to 19, so inserting
        // a colour mid-list would shift every later id.
        colors.add(context.getString(R.string.unselected));
        colors.add(context.getString(R.string.white));
        colors.add(context.getString(R.string.silver));
        colors.add(context.getString(R.string.golden));
        colors.add(context.getString(R.string.mokry_asphalt));
        colors.add(context.getString(R.string.black));
        colors.add(context.getString(R.string.bezhwy));
        colors.add(context.getString(R.string.red));
        colors.add(context.getString(R.string.dark_red));
        colors.add(context.getString(R.string.blue));
        colors.add(context.getString(R.string.dark_blue));
        colors.add(context.getString(R.string.light_blue));
        colors.add(context.getString(R.string.yellow));
        colors.add(context.getString(R.string.green));
        colors.add(context.getString(R.string.brown));
        colors.add(context.getString(R.string.metalik));
        colors.add(context.getString(R.string.orange));
        colors.add(context.getString(R.string.grey));
        colors.add(context.getString(R.string.wishnewy));
        colors.add(context.getString(R.string.asman));

        return colors;
    }

    /**
     * Rebuilds the whole list and indexes it directly: id 7 gives the label at position 7, while
     * an id below 0 or above 19 makes ArrayList.get throw IndexOutOfBoundsException rather than
     * return null.
     */
    public static String find(int id, Context context)
    {
        ArrayList<String> colors = get(context);

        return colors.get(id);
    }
}
