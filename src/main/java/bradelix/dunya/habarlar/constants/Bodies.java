/*
 * Builds the localized list of car body types, each a CarBody with a numeric id and a label read
 * through the given Context, and looks one up by id.
 */
package bradelix.dunya.habarlar.constants;

import android.content.Context;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.models.CarBody;

import java.util.ArrayList;

public class Bodies
{
    public static ArrayList<CarBody> get(Context context)
    {
        // Ids equal list positions, 0 through 13, with id 0 as the unselected entry; a fresh list
        // and fresh objects are built on each call.
        ArrayList<CarBody> types = new ArrayList<>();
        types.add(new CarBody(0, context.getString(R.string.unselected)));
        types.add(new CarBody(1, context.getString(R.string.sedan)));
        types.add(new CarBody(2, context.getString(R.string.wnedorozhnik)));
        types.add(new CarBody(3, context.getString(R.string.krossover)));
        types.add(new CarBody(4, context.getString(R.string.hechbeck)));
        types.add(new CarBody(5, context.getString(R.string.universal)));
        types.add(new CarBody(6, context.getString(R.string.kabriolet)));
        types.add(new CarBody(7, context.getString(R.string.miniwen)));
        types.add(new CarBody(8, context.getString(R.string.furgon)));
        types.add(new CarBody(9, context.getString(R.string.pikap)));
        types.add(new CarBody(10, context.getString(R.string.kupe)));
        types.add(new CarBody(11, context.getString(R.string.spestehnika)));
        types.add(new CarBody(12, context.getString(R.string.mikroawtobus)));
        types.add(new CarBody(13, context.getString(R.string.awtobus)));

        return types;
    }

    /**
     * Rebuilds the whole list and scans it for a matching id, returning null when none matches,
     * for example 14 or -1.
     */
    public static CarBody find(int id, Context context)
    {
        ArrayList<CarBody> types = get(context);

        for(CarBody body : types)
            if(body.getId() == id)
                return body;

        return null;
    }
}
