package bradelix.dunya.habarlar.constants;

import java.util.ArrayList;

public class Motors
{
    /**
     * Engine volume strings from "1.0" through "5.0" in steps of 0.1, as a new list on every call.
     */
    public static ArrayList<String> get()
    {
        ArrayList<String> motors = new ArrayList<>();
        for(int i = 10; i <= 50; i++)
        {
            motors.add(i / 10 + "." + i % 10);
        }

        return motors;
    }
}
