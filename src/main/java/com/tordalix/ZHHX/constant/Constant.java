/*
 * Holds the string names shared by the SQLite helpers and the cursor readers in the db package,
 * plus a base HTTP address. Each key is used both to build a CREATE TABLE statement and to look up
 * a column index when reading rows. The two sides stay in step only while both use these fields.
 */
package com.tordalix.ZHHX.constant;

public class Constant {

    public static String DATABASE_NAME = "_history";
    public static String TABLE_NAME = "table_name";

    public static String INQUIRE_TABLE_NAME = "inquire_table_name";
    public static String BUS_STATE_LINE_NAME = "bus_state_line_name";


    public static String START_LAT = "start_lat";
    public static String START_LON = "start_lon";
    public static String END_LAT = "end_lat";
    public static String END_LON = "end_lon";

    public static String ADDRESS_LAT = "address_lat";
    public static String ADDRESS_LON = "address_lon";


    public static String START_ADDRESS = "start_address";
    public static String END_ADDRESS = "end_address";


    public static String TYPE_CONTENT = "type_vis";
    public static String POI_BUS_LINE = "poi_bus";
    public static String BUS_NUM = "bus_num";


    public static String BUS_LINE_ADDRESS_NAME = "bus_line_address";
    public static String ADDRESS_CHOICE_NAME = "address_choice_name";
    public static String ADDRESS_CHOICE_ADDRESS = "address_choice_address";

    public static String ADDRESS_CHOICE_LON = "address_choice_lon";
    public static String ADDRESS_CHOICE_LAT = "address_choice_lat";

    /**
     * Read once when the class is initialised, from the zhhx.http_url system property, with the
     * built-in default used when the property is unset.
     */
    public static String HTTP_URL = System.getProperty("zhhx.http_url", "http://203.0.113.10");

}
