/*
 * Defines the fixed region and city tables as static Region objects filled once in a static
 * initializer, and offers lookups over them. Each region except the placeholder holds cities with
 * contiguous numeric ids and records that range. findPlace searches the regions' city lists in a
 * fixed order, while findRegion maps an id to a region name resource by numeric range alone. The
 * setters swap the shared regions, and later lookups see the replacement because they read the
 * fields on each call.
 */
package bradelix.dunya.habarlar.constants;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.models.City;
import bradelix.dunya.habarlar.models.Region;

import java.util.ArrayList;

public class Locations
{
    /**
     * The placeholder region is final and has a null city list; findPlace does not iterate it.
     */
    private static final Region Unselected = new Region();
    private static Region Ashgabat;
    private static Region Ahal;
    private static Region Mary;
    private static Region Lebap;
    private static Region Dashoguz;
    private static Region Balkan;

    static
    {
        Unselected.setCities(null);
        Unselected.setResName(R.string.unselected);

        // Ashgabat has a single city, id 1, and unlike the other regions has no unselected entry
        // at position 0.
        Ashgabat = new Region();
        ArrayList<City> ashgabatCities = new ArrayList<>();
        ashgabatCities.add(new City(1, R.string.ashgabat));
        Ashgabat.setCities(ashgabatCities);
        Ashgabat.setMinMaxCityIds(1, 1);
        Ashgabat.setResName(R.string.ashgabat);

        Ahal = new Region();
        ArrayList<City> ahalCities = new ArrayList<>();
        // Index 0 of each multi-city list is a City with id 0 for the unselected choice; the
        // region's min and max ids skip it, here 2 to 9.
        ahalCities.add(0, new City(0, R.string.unselected));
        ahalCities.add(new City(2, R.string.baherden));
        ahalCities.add(new City(3, R.string.babadayhan));
        ahalCities.add(new City(4, R.string.gokdepe));
        ahalCities.add(new City(5, R.string.kaka));
        ahalCities.add(new City(6, R.string.anew));
        ahalCities.add(new City(7, R.string.tejen));
        ahalCities.add(new City(8, R.string.sarahs));
        ahalCities.add(new City(9, R.string.yaslyk));
        Ahal.setCities(ahalCities);
        Ahal.setMinMaxCityIds(2, 9);
        Ahal.setResName(R.string.ahal);

        Mary = new Region();
        ArrayList<City> maryCities = new ArrayList<>();
        maryCities.add(0, new City(0, R.string.unselected));
        maryCities.add(new City(10, R.string.mary));
        maryCities.add(new City(11, R.string.yoloten));
        maryCities.add(new City(12, R.string.murgap));
        maryCities.add(new City(13, R.string.sakarcage));
        maryCities.add(new City(14, R.string.serhetabat));
        maryCities.add(new City(15, R.string.tagtabazar));
        maryCities.add(new City(16, R.string.turkmengala));
        maryCities.add(new City(17, R.string.oguzhan));
        maryCities.add(new City(18, R.string.bayramaly));
        maryCities.add(new City(19, R.string.shatlyk));
        maryCities.add(new City(20, R.string.wekilbazar));
        maryCities.add(new City(21, R.string.garagum));
        Mary.setCities(maryCities);
        Mary.setMinMaxCityIds(10, 21);
        Mary.setResName(R.string.mary);

        Lebap = new Region();
        ArrayList<City> lebapCities = new ArrayList<>();
        lebapCities.add(0, new City(0, R.string.unselected));
        lebapCities.add(new City(22, R.string.birata));
        lebapCities.add(new City(23, R.string.farap));
        lebapCities.add(new City(24, R.string.gazojak));
        lebapCities.add(new City(25, R.string.danew));
        lebapCities.add(new City(26, R.string.turkmenabat));
        lebapCities.add(new City(27, R.string.garabekewul));
        lebapCities.add(new City(28, R.string.dostluk));
        lebapCities.add(new City(29, R.string.hojambaz));
        lebapCities.add(new City(30, R.string.koytendag));
        lebapCities.add(new City(31, R.string.magdanly));
        lebapCities.add(new City(32, R.string.kerki));
        lebapCities.add(new City(33, R.string.sakar));
        lebapCities.add(new City(34, R.string.sayat));
        lebapCities.add(new City(35, R.string.seydi));
        lebapCities.add(new City(36, R.string.carjew));
        lebapCities.add(new City(37, R.string.halac));
        Lebap.setCities(lebapCities);
        Lebap.setMinMaxCityIds(22, 37);
        Lebap.setResName(R.string.lebap);

        Dashoguz = new Region();
        ArrayList<City> dashoguzCities = new ArrayList<>();
        dashoguzCities.add(0, new City(0, R.string.unselected));
        dashoguzCities.add(new City(38, R.string.dashoguz));
        dashoguzCities.add(new City(39, R.string.akdepe));
        dashoguzCities.add(new City(40, R.string.gurbansoltan_eje));
        dashoguzCities.add(new City(41, R.string.boldumsaz));
        dashoguzCities.add(new City(42, R.string.gubadag));
        dashoguzCities.add(new City(43, R.string.gorogly));
        dashoguzCities.add(new City(44, R.string.turkmenbashy_etrap));
        dashoguzCities.add(new City(45, R.string.ruhubelent));
        dashoguzCities.add(new City(46, R.string.koneurgenc));
        dashoguzCities.add(new City(47, R.string.s_a_niyazow));
        Dashoguz.setCities(dashoguzCities);
        Dashoguz.setMinMaxCityIds(38, 47);
        Dashoguz.setResName(R.string.dashoguz);

        Balkan = new Region();
        ArrayList<City> balkanCities = new ArrayList<>();
        balkanCities.add(0, new City(0, R.string.unselected));
        balkanCities.add(new City(48, R.string.magtymguly));
        balkanCities.add(new City(49, R.string.bereket));
        balkanCities.add(new City(50, R.string.gyzyletrek));
        balkanCities.add(new City(51, R.string.esenguly));
        balkanCities.add(new City(52, R.string.gumdag));
        balkanCities.add(new City(53, R.string.balkanabat));
        balkanCities.add(new City(54, R.string.garabogaz));
        balkanCities.add(new City(55, R.string.hazar));
        balkanCities.add(new City(56, R.string.serdar));
        balkanCities.add(new City(57, R.string.turkmenbashy));
        balkanCities.add(new City(58, R.string.jebel));
        Balkan.setCities(balkanCities);
        Balkan.setMinMaxCityIds(48, 58);
        Balkan.setResName(R.string.balkan);
    }

    /**
     * Returns a new list on each call in display order, placeholder first, holding the same Region
     * objects as the fields, so edits to a returned Region change the tables that findPlace uses.
     */
    public static ArrayList<Region> getAllStates()
    {
        ArrayList<Region> regions = new ArrayList<>();
        regions.add(Unselected);
        regions.add(Ashgabat);
        regions.add(Ahal);
        regions.add(Mary);
        regions.add(Lebap);
        regions.add(Dashoguz);
        regions.add(Balkan);

        return regions;
    }

    /**
     * Scans Ashgabat, Ahal, Mary, Lebap, Dashoguz and Balkan in that order and returns the first
     * city whose id matches. Id 0 therefore resolves to Ahal's unselected entry, since Ashgabat
     * has no id 0. Any region installed through a setter must have a non-null city list, or this
     * loop throws a NullPointerException.
     */
    public static City findPlace(int id)
    {
        for(City city : Ashgabat.getCities())
            if(city.getId() == id)
                return city;

        for(City city : Ahal.getCities())
            if(city.getId() == id)
                return city;

        for(City city : Mary.getCities())
            if(city.getId() == id)
                return city;

        for(City city : Lebap.getCities())
            if(city.getId() == id)
                return city;

        for(City city : Dashoguz.getCities())
            if(city.getId() == id)
                return city;

        for(City city : Balkan.getCities())
            if(city.getId() == id)
                return city;

        // An id with no match, such as 59 or -1, falls back to Ashgabat's first city, id 1, so
        // this method does not return null while Ashgabat keeps a non-empty list.
        return Ashgabat.getCities().get(0);
    }

    public static Region getAshgabat()
    {
        return Ashgabat;
    }

    /**
     * Replaces the shared region for the whole process; findPlace and getAllStates pick it up on
     * their next call, but findRegion keeps its hard-coded ranges.
     */
    public static void setAshgabat(Region ashgabat)
    {
        Ashgabat = ashgabat;
    }

    public static Region getAhal()
    {
        return Ahal;
    }

    public static void setAhal(Region ahal)
    {
        Ahal = ahal;
    }

    public static Region getMary()
    {
        return Mary;
    }

    public static void setMary(Region mary)
    {
        Mary = mary;
    }

    public static Region getLebap()
    {
        return Lebap;
    }

    public static void setLebap(Region lebap)
    {
        Lebap = lebap;
    }

    public static Region getDashoguz()
    {
        return Dashoguz;
    }

    public static void setDashoguz(Region dashoguz)
    {
        Dashoguz = dashoguz;
    }

    public static Region getBalkan()
    {
        return Balkan;
    }

    public static void setBalkan(Region balkan)
    {
        Balkan = balkan;
    }

    /**
     * Chooses a region name resource from the id's numeric range, not from the city lists: 2 to 9
     * is Ahal, 10 to 21 Mary, 22 to 37 Lebap, 38 to 47 Dashoguz and 48 to 58 Balkan. For example,
     * 26 passes the third test and gives the Lebap name.
     */
    public static int findRegion(int id)
    {
        // Every other id, including 0, 1, negatives and 59 or more, falls through to the Ashgabat
        // name.
        if(id > 1 && id < 10)
            return R.string.ahal;
        else if(id > 9 && id < 22)
            return R.string.mary;
        else if(id > 21 && id < 38)
            return R.string.lebap;
        else if(id > 37 && id < 48)
            return R.string.dashoguz;
        else if(id > 47 && id < 59)
            return R.string.balkan;
        else return R.string.ashgabat;
    }
}
