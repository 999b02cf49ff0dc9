/*
 * Holds the fixed catalogue of vehicle brands, each a Brand built from a numeric id, a name string
 * resource and a model-list array resource. getBrands collects the shared static instances into a
 * new list in display order, and findBrand rebuilds that list and scans it for an id. Because the
 * same Brand objects go into every list, a change made to one through any returned list shows up
 * in all later lists and lookups.
 */
package bradelix.dunya.habarlar.constants;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.models.Brand;

import java.util.ArrayList;

/**
 * All fields are static and non-final, so code in this class could reassign them; getBrands reads
 * them at call time.
 */
public class Brands
{
    /**
     * The placeholder uses id 0 and passes 0 in place of an array resource, a value Android never
     * assigns to a real resource, so anything loading its models has to treat it as having none.
     */
    private static Brand UNSELECTED = new Brand(0, R.string.unselected, 0);
    /**
     * Resource ids here come from the generated R class, so each named string and array must exist
     * in the app's resources for this class to compile.
     */
    private static Brand TOYOTA = new Brand(1, R.string.toyota, R.array.toyota_models);
    private static Brand BMW = new Brand(2, R.string.bmw, R.array.bmw_models);
    private static Brand MERCEDES = new Brand(3  , R.string.mercedes, R.array.mercedes_models);
    private static Brand LEXUS = new Brand(4, R.string.lexus, R.array.lexus_models);
    private static Brand HYUNDAI = new Brand(5, R.string.hyundai, R.array.hyundai_models);
    private static Brand VOLKSWAGEN = new Brand(6, R.string.volkswagen, R.array.volkswagen_models);
    private static Brand CHEVROLET = new Brand(7, R.string.chevrolet, R.array.chevrolet_models);
    private static Brand MAZDA = new Brand(8, R.string.mazda, R.array.mazda_models);
    private static Brand INFINITY = new Brand(9, R.string.infiniti, R.array.infiniti_models);
    private static Brand NISSAN = new Brand(10, R.string.nissan, R.array.nissan_models);
    private static Brand KIA = new Brand(11, R.string.kia, R.array.kia_models);
    private static Brand AUDI = new Brand(12, R.string.audi, R.array.audi_models);
    private static Brand JEEP = new Brand(13, R.string.jeep, R.array.jeep_models);
    private static Brand FORD = new Brand(14, R.string.ford, R.array.ford_models);
    private static Brand MITSUBISHI = new Brand(15, R.string.mitsubishi, R.array.mitsubishi_models);
    private static Brand CHRYSLER = new Brand(16, R.string.chrysler, R.array.chrysler_models);
    private static Brand MAN = new Brand(17, R.string.man, R.array.man_models);
    private static Brand VOLVO = new Brand(18, R.string.volvo, R.array.volvo_models);
    private static Brand LADA = new Brand(19, R.string.lada, R.array.lada_models);
    private static Brand OPEL = new Brand(20, R.string.opel, R.array.opel_models);
    private static Brand WAZ = new Brand(21, R.string.waz, R.array.waz_models);
    private static Brand DODGE = new Brand(22, R.string.dodge, R.array.dodge_models);
    private static Brand HONDA = new Brand(23, R.string.honda, R.array.honda_models);
    private static Brand DAF = new Brand(24, R.string.daf, R.array.daf_models);
    private static Brand PEUGEOT = new Brand(25, R.string.peugeot, R.array.peugeot_models);
    private static Brand KAMAZ = new Brand(26, R.string.kamaz, R.array.kamaz_models);
    private static Brand CITROEN = new Brand(27, R.string.citroen, R.array.citroen_models);
    private static Brand ZIL = new Brand(28, R.string.zil, R.array.zil_models);
    private static Brand RENAULT = new Brand(29, R.string.renault, R.array.renault_models);
    private static Brand DAEWOO = new Brand(30, R.string.daewoo, R.array.daewoo_models);
    private static Brand HOWO = new Brand(31, R.string.howo, R.array.howo_models);
    private static Brand UAZ = new Brand(32, R.string.uaz, R.array.uaz_models);
    private static Brand URAL = new Brand(33, R.string.ural, R.array.ural_models);
    private static Brand MAZ = new Brand(34, R.string.maz, R.array.maz_models);
    private static Brand IVECO = new Brand(35, R.string.iveco, R.array.iveco_models);
    private static Brand FORLAND = new Brand(36, R.string.forland, R.array.forland_models);
    private static Brand CHERY = new Brand(37, R.string.chery, R.array.chery_models);
    private static Brand MTZ = new Brand(38, R.string.mtz, R.array.mtz_models);
    private static Brand LAND_ROVER = new Brand(39, R.string.landrover, R.array.landrover_models);
    private static Brand GOLDEN_DRAGON = new Brand(40, R.string.goldendragon, R.array.goldendragon_models);
    private static Brand CHANGAN = new Brand(41, R.string.changan, R.array.changan_models);
    private static Brand JCB = new Brand(42, R.string.jcb, R.array.jcb_models);
    private static Brand XCMG = new Brand(43, R.string.xcmg, R.array.xcmg_models);
    private static Brand SCHMITZ = new Brand(44, R.string.schmitz, R.array.schmitz_models);
    private static Brand TADANOFAUN = new Brand(45, R.string.tadanofaun, R.array.tadanofaun_models);
    private static Brand FIAT = new Brand(46, R.string.fiat, R.array.fiat_models);
    private static Brand SAIPA = new Brand(47, R.string.saipa, R.array.saipa_models);
    private static Brand SAAB = new Brand(48, R.string.saab, R.array.saab_models);
    private static Brand ISUZU = new Brand(49, R.string.isuzu, R.array.isuzu_models);
    private static Brand NEW_HOLLAND = new Brand(50, R.string.newholland, R.array.holland_models);
    private static Brand MOSKWIC = new Brand(51, R.string.moskwic, R.array.moskwic_models);
    private static Brand CMC = new Brand(52, R.string.cmc, R.array.cmc_models);
    private static Brand PONTIAC = new Brand(53, R.string.pontiac, R.array.pontiac_models);
    private static Brand KUBA = new Brand(54, R.string.kuba, R.array.kuba_models);
    /**
     * The identifier contains a non-ASCII letter, which Java allows; any rename must keep the R
     * field and the resource name matching.
     */
    private static Brand TOFAS = new Brand(55, R.string.tofaş, R.array.tofaş_models);
    private static Brand LIUGONG = new Brand(56, R.string.liugong, R.array.liugong_models);
    private static Brand SKODA = new Brand(57, R.string.skoda, R.array.skoda_models);
    private static Brand SUBARU = new Brand(58, R.string.subaru, R.array.subaru_models);
    private static Brand CATERPILLAR = new Brand(59, R.string.caterpillar, R.array.caterpillar_models);
    private static Brand CAMC = new Brand(60, R.string.camc, R.array.camc_models);
    private static Brand BUICK = new Brand(61, R.string.buick, R.array.buick_models);
    private static Brand RAF = new Brand(62, R.string.raf, R.array.raf_models);
    private static Brand ALFA_ROMEO = new Brand(63, R.string.alfaromeo, R.array.alfaromeo_models);
    private static Brand BYD = new Brand(64, R.string.byd, R.array.byd_models);
    private static Brand BELORUS = new Brand(65, R.string.belarus, R.array.belarus_models);
    private static Brand PORSCHE = new Brand(66, R.string.porsche, R.array.porsche_models);
    private static Brand BRILLIANCE = new Brand(67, R.string.brilliance, R.array.brilliance_models);
    private static Brand DAIHATSU = new Brand(68, R.string.daihatsu, R.array.daihatsu_models);
    private static Brand ROEWE = new Brand(69, R.string.roewe, R.array.roewe_models);
    private static Brand MG = new Brand(70, R.string.mg, R.array.mg_models);
    /**
     * Ids jump from 70 to 72 here, so from this entry on a brand's id no longer equals its
     * position in the list from getBrands.
     */
    private static Brand MINI = new Brand(72, R.string.mini, R.array.mini_models);
    private static Brand SUZUKI = new Brand(73, R.string.suzuki, R.array.suzuki_models);
    private static Brand KOMATSU = new Brand(74, R.string.komatsu, R.array.komatsu_models);
    private static Brand SMART = new Brand(75, R.string.smart, R.array.smart_models);
    private static Brand GMC = new Brand(76, R.string.gmc, R.array.gmc_models);
    private static Brand LINCOLN = new Brand(77, R.string.lincoln, R.array.lincoln_models);
    private static Brand BALCANCAR = new Brand(78, R.string.balkancar, R.array.balkancar_models);
    private static Brand PAZ = new Brand(79, R.string.paz, R.array.paz_models);
    private static Brand TESLO = new Brand(80, R.string.tesla, R.array.tesla_models);
    private static Brand FOTON = new Brand(81, R.string.foton, R.array.forland_models);
    private static Brand DONGFENG = new Brand(82, R.string.dongfeng, R.array.dongfeng_models);
    private static Brand GAZ = new Brand(83, R.string.gaz, R.array.gaz_models);
    private static Brand KOGEL = new Brand(84, R.string.kogel, R.array.kogel_models);
    /**
     * Field order matches the add order below, but only getBrands decides the display order.
     */
    private static Brand SCANIA = new Brand(85, R.string.scania, R.array.scania_models);

    /**
     * Returns a new ArrayList on each call, so callers may reorder or trim it without affecting
     * others, but its elements are the shared static Brand instances. Order follows the add calls,
     * not the ids.
     */
    public static ArrayList<Brand> getBrands()
    {
        ArrayList<Brand> brands = new ArrayList<>();
        // Placeholder first, so position 0 is the unselected choice and has id 0.
        brands.add(UNSELECTED);
        brands.add(TOYOTA);
        brands.add(BMW);
        brands.add(MERCEDES);
        brands.add(LEXUS);
        brands.add(HYUNDAI);
        brands.add(VOLKSWAGEN);
        brands.add(CHEVROLET);
        brands.add(MAZDA);
        brands.add(INFINITY);
        brands.add(NISSAN);
        brands.add(KIA);
        brands.add(AUDI);
        brands.add(JEEP);
        brands.add(FORD);
        brands.add(MITSUBISHI);
        brands.add(CHRYSLER);
        brands.add(MAN);
        brands.add(VOLVO);
        brands.add(LADA);
        brands.add(OPEL);
        brands.add(WAZ);
        brands.add(DODGE);
        brands.add(HONDA);
        brands.add(DAF);
        brands.add(PEUGEOT);
        brands.add(KAMAZ);
        brands.add(CITROEN);
        brands.add(ZIL);
        brands.add(RENAULT);
        brands.add(DAEWOO);
        brands.add(HOWO);
        brands.add(UAZ);
        brands.add(URAL);
        brands.add(MAZ);
        brands.add(IVECO);
        brands.add(FORLAND);
        brands.add(CHERY);
        brands.add(MTZ);
        brands.add(LAND_ROVER);
        brands.add(GOLDEN_DRAGON);
        brands.add(CHANGAN);
        brands.add(JCB);
        brands.add(XCMG);
        brands.add(SCHMITZ);
        brands.add(TADANOFAUN);
        brands.add(FIAT);
        brands.add(SAIPA);
        brands.add(SAAB);
        brands.add(ISUZU);
        brands.add(NEW_HOLLAND);
        brands.add(MOSKWIC);
        brands.add(CMC);
        brands.add(PONTIAC);
        brands.add(KUBA);
        brands.add(TOFAS);
        brands.add(LIUGONG);
        brands.add(SKODA);
        brands.add(SUBARU);
        brands.add(CATERPILLAR);
        brands.add(CAMC);
        brands.add(BUICK);
        brands.add(RAF);
        brands.add(ALFA_ROMEO);
        brands.add(BYD);
        brands.add(BELORUS);
        brands.add(PORSCHE);
        brands.add(BRILLIANCE);
        brands.add(DAIHATSU);
        brands.add(ROEWE);
        brands.add(MG);
        // Worked example: MINI sits at index 71 but has id 72, so from here on a list position
        // must not be passed to findBrand as an id; SCANIA ends the list at index 84 with id 85.
        brands.add(MINI);
        brands.add(SUZUKI);
        brands.add(KOMATSU);
        brands.add(SMART);
        brands.add(GMC);
        brands.add(LINCOLN);
        brands.add(BALCANCAR);
        brands.add(PAZ);
        brands.add(TESLO);
        brands.add(FOTON);
        brands.add(DONGFENG);
        brands.add(GAZ);
        brands.add(KOGEL);
        // A new brand must be added both as a field and here, or findBrand will not see it.
        brands.add(SCANIA);

        return brands;
    }

    /**
     * Linear lookup by id over a freshly built list; returns the first match, or null when no
     * entry has the id, for example 86 or -1, so callers must check for null before reading the
     * brand.
     */
    public static Brand findBrand(int id)
    {
        // Nothing is cached, so every call rebuilds the list and makes one pass over its 85
        // entries.
        ArrayList<Brand> brands = getBrands();

        for(Brand brand : brands)
            if(brand.getId() == id)
                return brand;

        return null;
    }
}
