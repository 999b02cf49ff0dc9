/*
 * Lists every year from 1980 through the device's current calendar year as strings, oldest first,
 * so index 0 is always "1980".
 */
package bradelix.dunya.habarlar.constants;

import java.util.ArrayList;
import java.util.Calendar;

public class Years
{
    public static ArrayList<String> get()
    {
        ArrayList<String> years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for(int i = 1980; i <= currentYear; i++)
        {
            years.add(String.valueOf(i));
        }

        return years;
    }
}
