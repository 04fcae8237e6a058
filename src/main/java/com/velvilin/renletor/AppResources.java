/*
 * Gives named int identifiers to app resources, grouped by kind into static nested classes such as
 * anim, color, id, layout, string and style, so other code can refer to a resource by field name
 * instead of by raw number. No method here runs logic; every member is a static field read
 * directly by callers. The JVM sets each nested class's fields when that class is first touched,
 * and all readers then share the same values. The styleable group links back to attr: its int
 * arrays repeat attr numbers, and its index fields give the position of each attribute inside
 * those arrays.
 */
package com.velvilin.renletor;

/**
 * Holds no instance state, since every member below is static. An instance would carry nothing,
 * and callers reach values as AppResources.group.name. Because all values are plain int, the
 * compiler cannot tell a color id from a string id or from a styleable index. Passing a field from
 * the wrong group still compiles and only fails, or finds the wrong resource, when the number is
 * used.
 */
public final class AppResources {
    /**
     * Each group is its own static nested class, so it is initialized separately: reading
     * AppResources.anim.slide_in_right loads anim but not color or string. The fields are static
     * but not final, so they are not compile-time constants. They cannot serve as case labels in a
     * switch, and any code can reassign one, which changes the value every later reader sees. The
     * numbers here run 2130772003 to 2130772005 and then jump to 2130772025. One id therefore
     * cannot be derived from another by adding an offset.
     */
    public static final class anim {
        /**
         * Field names are unique only within their nested class. The same name can appear in
         * another group with a different number, as ic_launcher_background does in drawable and in
         * mipmap. Always qualify a name with its group.
         */
        public static int infinite_rotation = 2130772003;
        public static int item_animation_fall_down = 2130772004;
        public static int layout_animation_fall_down = 2130772005;
        public static int scale_up_splash = 2130772025;
        /**
         * slide_in_right (2130772026) and slide_out_left (2130772027) sit next to each other only
         * because of alphabetical order. Nothing in this file ties the two together, so a caller
         * that uses both must name each field.
         */
        public static int slide_in_right = 2130772026;
        public static int slide_out_left = 2130772027;
    }

    /**
     * The thirteen fields here take every value from 2130903040 to 2130903052 with no gaps, in
     * alphabetical name order. Adding or removing a name in this group would shift later
     * neighbours if the numbering stayed dense, so never store these numbers outside the program
     * or compare them across builds.
     */
    public static final class array {
        /**
         * The names come in pairs, such as app_language_entries with app_language_entry_values,
         * editor_fonts with editor_fonts_values, and reply_entries with reply_values. Each half
         * has its own id, one apart here (2130903040 and 2130903041). Code that needs both halves
         * must look up both fields and must not compute one from the other.
         */
        public static int app_language_entries = 2130903040;
        public static int app_language_entry_values = 2130903041;
        public static int debug_long_click = 2130903042;
        public static int editor_fonts = 2130903043;
        public static int editor_fonts_values = 2130903044;
        public static int list_preference_entries = 2130903045;
        public static int list_preference_entry_values = 2130903046;
        public static int multi_select_list_preference_default_value = 2130903047;
        public static int reply_entries = 2130903048;
        public static int reply_values = 2130903049;
        /**
         * The three shortcut_bot fields hold 2130903050 to 2130903052. Their order follows the
         * spelling of reload, start and stop, not any order of use.
         */
        public static int shortcut_bot_reload = 2130903050;
        public static int shortcut_bot_start = 2130903051;
        public static int shortcut_bot_stop = 2130903052;
    }

    /**
     * Declares the attribute ids. Some of them are repeated, as literal numbers, inside the
     * styleable arrays further down. Only part of this group appears there: chatColorMe
     * (2130968768), codeTheme, menuIconColor, themeIsLight, themeName and windowLightStatusBar
     * occur in no styleable array in this file. So they have no styleable index constant, and a
     * lookup through a styleable array cannot reach them.
     */
    public static final class attr {
        public static int actionButtonColor = 2130968590;
        /**
         * backgroundColor (2130968663) is element 0 of styleable.FloatingTextButton. That matches
         * index FloatingTextButton_backgroundColor = 0, even though it is far smaller than the
         * other eight numbers in that array.
         */
        public static int backgroundColor = 2130968663;
        /**
         * badge (2130968673) is the only element of styleable.PreferencesBadge, at the position
         * that PreferencesBadge_badge = 0 names.
         */
        public static int badge = 2130968673;
        public static int chatColorMe = 2130968768;
        public static int chatColorMeLink = 2130968769;
        public static int chatColorMeText = 2130968770;
        public static int chatColorOpponent = 2130968771;
        public static int chatColorOpponentText = 2130968772;
        /**
         * The four civ_ values, 2130968817 to 2130968820, are elements 0 to 3 of
         * styleable.CircleImageViewV2 in this same order. The array holds copies of these
         * literals, not references to the fields. If one of these fields is changed in source or
         * reassigned at run time, the matching array element stays as it was, so both places must
         * change together.
         */
        public static int civ_border_color = 2130968817;
        public static int civ_border_overlay = 2130968818;
        public static int civ_border_width = 2130968819;
        public static int civ_circle_background_color = 2130968820;
        public static int codeTheme = 2130968836;
        /**
         * The fastScroll values run 2130969115 to 2130969130 but skip 2130969118, 2130969120 and
         * 2130969121. styleable.FastScrollRecyclerView keeps its positions 0 to 12 dense anyway.
         * So a styleable index cannot be computed from the difference between attr numbers:
         * fastScrollFABHide is 2130969119, four past fastScrollAutoHide, yet its index is 3.
         */
        public static int fastScrollAutoHide = 2130969115;
        public static int fastScrollAutoHideDelay = 2130969116;
        public static int fastScrollEnableThumbInactiveColor = 2130969117;
        public static int fastScrollFABHide = 2130969119;
        public static int fastScrollPopupBackgroundSize = 2130969122;
        public static int fastScrollPopupBgColor = 2130969123;
        public static int fastScrollPopupPosition = 2130969124;
        public static int fastScrollPopupTextColor = 2130969125;
        public static int fastScrollPopupTextSize = 2130969126;
        public static int fastScrollThumbColor = 2130969127;
        public static int fastScrollThumbEnabled = 2130969128;
        public static int fastScrollThumbInactiveColor = 2130969129;
        public static int fastScrollTrackColor = 2130969130;
        /**
         * hScroll (2130969206) is element 0 of styleable.CodeEditorView. wrapText, the last field
         * in this group, is element 1 there.
         */
        public static int hScroll = 2130969206;
        /**
         * leftIcon, leftIconTint and leftIconTintMode (2130969381 to 2130969383) are elements 1 to
         * 3 of styleable.FloatingTextButton, in this order.
         */
        public static int leftIcon = 2130969381;
        public static int leftIconTint = 2130969382;
        public static int leftIconTintMode = 2130969383;
        public static int menuIconColor = 2130969476;
        /**
         * metaButtonBarButtonStyle (2130969516) and metaButtonBarStyle (2130969517) are elements 0
         * and 1 of styleable.ButtonBarContainerTheme. The index constants follow the same
         * alphabetical order.
         */
        public static int metaButtonBarButtonStyle = 2130969516;
        public static int metaButtonBarStyle = 2130969517;
        /**
         * rightIcon to rightIconTintMode (2130969688 to 2130969690) fill positions 4 to 6 of
         * styleable.FloatingTextButton, right after the three left icon entries.
         */
        public static int rightIcon = 2130969688;
        public static int rightIconTint = 2130969689;
        public static int rightIconTintMode = 2130969690;
        /**
         * text (2130969864) is the only element of styleable.PreferencesCopyright. Another field
         * named text lives in the id group with the unrelated value 2131362487. Mixing the two
         * compiles silently and gives a different lookup.
         */
        public static int text = 2130969864;
        public static int themeIsLight = 2130969931;
        public static int themeName = 2130969932;
        /**
         * title (2130969961) and titleColor (2130969964) are the last two elements, positions 7
         * and 8, of styleable.FloatingTextButton.
         */
        public static int title = 2130969961;
        public static int titleColor = 2130969964;
        public static int windowLightStatusBar = 2130970063;
        /**
         * wrapText (2130970067) is the highest attr value here. It is also the last element of
         * styleable.CodeEditorView, so that array stays in ascending order like all the others.
         */
        public static int wrapText = 2130970067;
    }

    /**
     * Only two ids, 2131034114 and 2131034119, with a gap between them. The names describe a
     * condition, but these fields hold ids only, not true or false. Reading the actual flag needs
     * a separate lookup by this id.
     */
    public static final class bool {
        public static int atLeastKitKat = 2131034114;
        public static int isTablet = 2131034119;
    }

    /**
     * Color ids run from 2131099681 to 2131100678. Every field holds an identifier, not a color
     * value: md_red_500 is 2131100579, which is not a packed color. Treat these numbers as keys to
     * look up the real color, never as ARGB data.
     */
    public static final class color {
        public static int black_overlay = 2131099681;
        public static int colorAccent = 2131099700;
        public static int colorPrimary = 2131099701;
        public static int colorPrimaryDark = 2131099702;
        /**
         * Within each md_ hue, ids follow alphabetical text order, so the shade numbers are out of
         * step. md_amber_400 is 2131100364 but md_amber_50 is 2131100365, and only then comes
         * md_amber_500 at 2131100366. Comparing ids says nothing about which shade is lighter.
         */
        public static int md_amber_100 = 2131100361;
        public static int md_amber_200 = 2131100362;
        public static int md_amber_300 = 2131100363;
        public static int md_amber_400 = 2131100364;
        public static int md_amber_50 = 2131100365;
        public static int md_amber_500 = 2131100366;
        public static int md_amber_600 = 2131100367;
        public static int md_amber_700 = 2131100368;
        public static int md_amber_800 = 2131100369;
        public static int md_amber_900 = 2131100370;
        /**
         * The A-suffixed shades (A100, A200, A400, A700) sort after the plain 900 shade, so
         * md_amber_A100 (2131100371) follows md_amber_900 (2131100370). Code that walks a hue's
         * shades by id order reaches the A shades last.
         */
        public static int md_amber_A100 = 2131100371;
        public static int md_amber_A200 = 2131100372;
        public static int md_amber_A400 = 2131100373;
        public static int md_amber_A700 = 2131100374;
        /**
         * md_black_1000 stands alone between the amber and blue blocks. Its number only follows
         * alphabetical order.
         */
        public static int md_black_1000 = 2131100375;
        public static int md_blue_100 = 2131100376;
        public static int md_blue_200 = 2131100377;
        public static int md_blue_300 = 2131100378;
        public static int md_blue_400 = 2131100379;
        public static int md_blue_50 = 2131100380;
        public static int md_blue_500 = 2131100381;
        public static int md_blue_600 = 2131100382;
        public static int md_blue_700 = 2131100383;
        public static int md_blue_800 = 2131100384;
        public static int md_blue_900 = 2131100385;
        public static int md_blue_A100 = 2131100386;
        public static int md_blue_A200 = 2131100387;
        public static int md_blue_A400 = 2131100388;
        public static int md_blue_A700 = 2131100389;
        /**
         * md_blue_grey sorts after md_blue and gets its own run, 2131100390 to 2131100399. It has
         * ten entries and no A shades, so this hue has no A-suffixed field at all.
         */
        public static int md_blue_grey_100 = 2131100390;
        public static int md_blue_grey_200 = 2131100391;
        public static int md_blue_grey_300 = 2131100392;
        public static int md_blue_grey_400 = 2131100393;
        public static int md_blue_grey_50 = 2131100394;
        public static int md_blue_grey_500 = 2131100395;
        public static int md_blue_grey_600 = 2131100396;
        public static int md_blue_grey_700 = 2131100397;
        public static int md_blue_grey_800 = 2131100398;
        public static int md_blue_grey_900 = 2131100399;
        public static int md_brown_100 = 2131100400;
        public static int md_brown_200 = 2131100401;
        public static int md_brown_300 = 2131100402;
        public static int md_brown_400 = 2131100403;
        public static int md_brown_50 = 2131100404;
        public static int md_brown_500 = 2131100405;
        public static int md_brown_600 = 2131100406;
        public static int md_brown_700 = 2131100407;
        public static int md_brown_800 = 2131100408;
        public static int md_brown_900 = 2131100409;
        public static int md_cyan_100 = 2131100410;
        public static int md_cyan_200 = 2131100411;
        public static int md_cyan_300 = 2131100412;
        public static int md_cyan_400 = 2131100413;
        public static int md_cyan_50 = 2131100414;
        public static int md_cyan_500 = 2131100415;
        public static int md_cyan_600 = 2131100416;
        public static int md_cyan_700 = 2131100417;
        public static int md_cyan_800 = 2131100418;
        public static int md_cyan_900 = 2131100419;
        public static int md_cyan_A100 = 2131100420;
        public static int md_cyan_A200 = 2131100421;
        public static int md_cyan_A400 = 2131100422;
        public static int md_cyan_A700 = 2131100423;
        public static int md_deep_orange_100 = 2131100424;
        public static int md_deep_orange_200 = 2131100425;
        public static int md_deep_orange_300 = 2131100426;
        public static int md_deep_orange_400 = 2131100427;
        public static int md_deep_orange_50 = 2131100428;
        public static int md_deep_orange_500 = 2131100429;
        public static int md_deep_orange_600 = 2131100430;
        public static int md_deep_orange_700 = 2131100431;
        public static int md_deep_orange_800 = 2131100432;
        public static int md_deep_orange_900 = 2131100433;
        public static int md_deep_orange_A100 = 2131100434;
        public static int md_deep_orange_A200 = 2131100435;
        public static int md_deep_orange_A400 = 2131100436;
        public static int md_deep_orange_A700 = 2131100437;
        public static int md_deep_purple_100 = 2131100438;
        public static int md_deep_purple_200 = 2131100439;
        public static int md_deep_purple_300 = 2131100440;
        public static int md_deep_purple_400 = 2131100441;
        public static int md_deep_purple_50 = 2131100442;
        public static int md_deep_purple_500 = 2131100443;
        public static int md_deep_purple_600 = 2131100444;
        public static int md_deep_purple_700 = 2131100445;
        public static int md_deep_purple_800 = 2131100446;
        public static int md_deep_purple_900 = 2131100447;
        public static int md_deep_purple_A100 = 2131100448;
        public static int md_deep_purple_A200 = 2131100449;
        public static int md_deep_purple_A400 = 2131100450;
        public static int md_deep_purple_A700 = 2131100451;
        public static int md_green_100 = 2131100452;
        public static int md_green_200 = 2131100453;
        public static int md_green_300 = 2131100454;
        public static int md_green_400 = 2131100455;
        public static int md_green_50 = 2131100456;
        public static int md_green_500 = 2131100457;
        public static int md_green_600 = 2131100458;
        public static int md_green_700 = 2131100459;
        public static int md_green_800 = 2131100460;
        public static int md_green_900 = 2131100461;
        public static int md_green_A100 = 2131100462;
        public static int md_green_A200 = 2131100463;
        public static int md_green_A400 = 2131100464;
        public static int md_green_A700 = 2131100465;
        public static int md_grey_100 = 2131100466;
        public static int md_grey_200 = 2131100467;
        public static int md_grey_300 = 2131100468;
        public static int md_grey_400 = 2131100469;
        public static int md_grey_50 = 2131100470;
        public static int md_grey_500 = 2131100471;
        public static int md_grey_600 = 2131100472;
        public static int md_grey_700 = 2131100473;
        public static int md_grey_800 = 2131100474;
        public static int md_grey_900 = 2131100475;
        public static int md_indigo_100 = 2131100476;
        public static int md_indigo_200 = 2131100477;
        public static int md_indigo_300 = 2131100478;
        public static int md_indigo_400 = 2131100479;
        public static int md_indigo_50 = 2131100480;
        public static int md_indigo_500 = 2131100481;
        public static int md_indigo_600 = 2131100482;
        public static int md_indigo_700 = 2131100483;
        public static int md_indigo_800 = 2131100484;
        public static int md_indigo_900 = 2131100485;
        public static int md_indigo_A100 = 2131100486;
        public static int md_indigo_A200 = 2131100487;
        public static int md_indigo_A400 = 2131100488;
        public static int md_indigo_A700 = 2131100489;
        public static int md_light_blue_100 = 2131100490;
        public static int md_light_blue_200 = 2131100491;
        public static int md_light_blue_300 = 2131100492;
        public static int md_light_blue_400 = 2131100493;
        public static int md_light_blue_50 = 2131100494;
        public static int md_light_blue_500 = 2131100495;
        public static int md_light_blue_600 = 2131100496;
        public static int md_light_blue_700 = 2131100497;
        public static int md_light_blue_800 = 2131100498;
        public static int md_light_blue_900 = 2131100499;
        public static int md_light_blue_A100 = 2131100500;
        public static int md_light_blue_A200 = 2131100501;
        public static int md_light_blue_A400 = 2131100502;
        public static int md_light_blue_A700 = 2131100503;
        public static int md_light_green_100 = 2131100504;
        public static int md_light_green_200 = 2131100505;
        public static int md_light_green_300 = 2131100506;
        public static int md_light_green_400 = 2131100507;
        public static int md_light_green_50 = 2131100508;
        public static int md_light_green_500 = 2131100509;
        public static int md_light_green_600 = 2131100510;
        public static int md_light_green_700 = 2131100511;
        public static int md_light_green_800 = 2131100512;
        public static int md_light_green_900 = 2131100513;
        public static int md_light_green_A100 = 2131100514;
        public static int md_light_green_A200 = 2131100515;
        public static int md_light_green_A400 = 2131100516;
        public static int md_light_green_A700 = 2131100517;
        public static int md_lime_100 = 2131100518;
        public static int md_lime_200 = 2131100519;
        public static int md_lime_300 = 2131100520;
        public static int md_lime_400 = 2131100521;
        public static int md_lime_50 = 2131100522;
        public static int md_lime_500 = 2131100523;
        public static int md_lime_600 = 2131100524;
        public static int md_lime_700 = 2131100525;
        public static int md_lime_800 = 2131100526;
        public static int md_lime_900 = 2131100527;
        public static int md_lime_A100 = 2131100528;
        public static int md_lime_A200 = 2131100529;
        public static int md_lime_A400 = 2131100530;
        public static int md_lime_A700 = 2131100531;
        public static int md_orange_100 = 2131100532;
        public static int md_orange_200 = 2131100533;
        public static int md_orange_300 = 2131100534;
        public static int md_orange_400 = 2131100535;
        public static int md_orange_50 = 2131100536;
        public static int md_orange_500 = 2131100537;
        public static int md_orange_600 = 2131100538;
        public static int md_orange_700 = 2131100539;
        public static int md_orange_800 = 2131100540;
        public static int md_orange_900 = 2131100541;
        public static int md_orange_A100 = 2131100542;
        public static int md_orange_A200 = 2131100543;
        public static int md_orange_A400 = 2131100544;
        public static int md_orange_A700 = 2131100545;
        public static int md_pink_100 = 2131100546;
        public static int md_pink_200 = 2131100547;
        public static int md_pink_300 = 2131100548;
        public static int md_pink_400 = 2131100549;
        public static int md_pink_50 = 2131100550;
        public static int md_pink_500 = 2131100551;
        public static int md_pink_600 = 2131100552;
        public static int md_pink_700 = 2131100553;
        public static int md_pink_800 = 2131100554;
        public static int md_pink_900 = 2131100555;
        public static int md_pink_A100 = 2131100556;
        public static int md_pink_A200 = 2131100557;
        public static int md_pink_A400 = 2131100558;
        public static int md_pink_A700 = 2131100559;
        public static int md_purple_100 = 2131100560;
        public static int md_purple_200 = 2131100561;
        public static int md_purple_300 = 2131100562;
        public static int md_purple_400 = 2131100563;
        public static int md_purple_50 = 2131100564;
        public static int md_purple_500 = 2131100565;
        public static int md_purple_600 = 2131100566;
        public static int md_purple_700 = 2131100567;
        public static int md_purple_800 = 2131100568;
        public static int md_purple_900 = 2131100569;
        public static int md_purple_A100 = 2131100570;
        public static int md_purple_A200 = 2131100571;
        public static int md_purple_A400 = 2131100572;
        public static int md_purple_A700 = 2131100573;
        public static int md_red_100 = 2131100574;
        public static int md_red_200 = 2131100575;
        public static int md_red_300 = 2131100576;
        public static int md_red_400 = 2131100577;
        public static int md_red_50 = 2131100578;
        public static int md_red_500 = 2131100579;
        public static int md_red_600 = 2131100580;
        public static int md_red_700 = 2131100581;
        public static int md_red_800 = 2131100582;
        public static int md_red_900 = 2131100583;
        public static int md_red_A100 = 2131100584;
        public static int md_red_A200 = 2131100585;
        public static int md_red_A400 = 2131100586;
        public static int md_red_A700 = 2131100587;
        public static int md_teal_100 = 2131100588;
        public static int md_teal_200 = 2131100589;
        public static int md_teal_300 = 2131100590;
        public static int md_teal_400 = 2131100591;
        public static int md_teal_50 = 2131100592;
        public static int md_teal_500 = 2131100593;
        public static int md_teal_600 = 2131100594;
        public static int md_teal_700 = 2131100595;
        public static int md_teal_800 = 2131100596;
        public static int md_teal_900 = 2131100597;
        public static int md_teal_A100 = 2131100598;
        public static int md_teal_A200 = 2131100599;
        public static int md_teal_A400 = 2131100600;
        public static int md_teal_A700 = 2131100601;
        /**
         * md_transparent_1000 (2131100602) and md_white_1000 (2131100603) fall between teal and
         * yellow only because of spelling. They are separate ids with no relation to the numbered
         * shades.
         */
        public static int md_transparent_1000 = 2131100602;
        public static int md_white_1000 = 2131100603;
        public static int md_yellow_100 = 2131100604;
        public static int md_yellow_200 = 2131100605;
        public static int md_yellow_300 = 2131100606;
        public static int md_yellow_400 = 2131100607;
        public static int md_yellow_50 = 2131100608;
        public static int md_yellow_500 = 2131100609;
        public static int md_yellow_600 = 2131100610;
        public static int md_yellow_700 = 2131100611;
        public static int md_yellow_800 = 2131100612;
        public static int md_yellow_900 = 2131100613;
        public static int md_yellow_A100 = 2131100614;
        public static int md_yellow_A200 = 2131100615;
        public static int md_yellow_A400 = 2131100616;
        public static int md_yellow_A700 = 2131100617;
        /**
         * After md_yellow_A700 (2131100617) the numbers jump to 2131100676. They also skip
         * 2131100677 before preference_fallback_accent_color_custom, so color ids are not a dense
         * range either.
         */
        public static int outline_color = 2131100676;
        public static int preference_fallback_accent_color_custom = 2131100678;
    }

    /**
     * Dimension ids. The size words in names like padding_large_24dp are part of the name only.
     * The field holds an id, 2131165992 here, and no length in any unit. Order again follows
     * spelling: spacing_huge_64dp (2131166003) comes before spacing_large_32dp (2131166004) and
     * spacing_micro_4dp (2131166005), so id order does not track size.
     */
    public static final class dimen {
        public static int alert_dialog_padding_material = 2131165265;
        public static int alert_dialog_padding_top_material = 2131165266;
        public static int app_bar_expanded = 2131165267;
        public static int app_bar_height = 2131165268;
        public static int app_bar_height_small = 2131165269;
        public static int dialog_margin = 2131165333;
        public static int fab_margin = 2131165336;
        /**
         * grid_expected_size (2131165342) jumps to padding_large_24dp (2131165992). There are
         * large gaps inside this group, so nothing here lets one dimension id be reached from
         * another.
         */
        public static int grid_expected_size = 2131165342;
        public static int padding_large_24dp = 2131165992;
        public static int padding_normal_16dp = 2131165993;
        public static int preference_category_padding_start_custom = 2131165994;
        public static int spacing_huge_64dp = 2131166003;
        public static int spacing_large_32dp = 2131166004;
        public static int spacing_micro_4dp = 2131166005;
        public static int spacing_normal_8dp = 2131166006;
        public static int spacing_xlarge_48dp = 2131166007;
        public static int text_margin = 2131166012;
        /**
         * z_fab (2131166043) is the last and largest dimen id. Its name carries no unit suffix,
         * unlike the padding_ and spacing_ fields.
         */
        public static int z_fab = 2131166043;
    }

    /**
     * Drawable ids run from 2131230843 to 2131231089 with irregular gaps. Colored variants of one
     * icon, such as ic_check_black_24dp (2131230912) and ic_check_white_24dp (2131230913), are
     * separate ids. Switching the look of an icon means picking a different field, not changing a
     * number.
     */
    public static final class drawable {
        public static int app_color_cursor = 2131230843;
        public static int background_with_shadow = 2131230846;
        public static int debug_chat_gradient = 2131230874;
        public static int draw_background = 2131230880;
        public static int draw_thumb = 2131230881;
        public static int ic_accessibility_black_24dp = 2131230885;
        public static int ic_add_black_24dp = 2131230886;
        public static int ic_android_black_24dp = 2131230887;
        public static int ic_arrow_back_black_24dp = 2131230889;
        /**
         * The black and gray downward arrows are one apart (2131230891 and 2131230892) only
         * because of spelling. The same holds for the forward arrows at 2131230895 and 2131230896.
         */
        public static int ic_arrow_downward_black_24dp = 2131230891;
        public static int ic_arrow_downward_gray_24dp = 2131230892;
        public static int ic_arrow_drop_down_black_24dp = 2131230893;
        public static int ic_arrow_drop_up_black_24dp = 2131230894;
        public static int ic_arrow_forward_black_24dp = 2131230895;
        public static int ic_arrow_forward_gray_24dp = 2131230896;
        public static int ic_attach_money_black_24dp = 2131230897;
        public static int ic_autorenew_black_24dp = 2131230898;
        public static int ic_baseline_compare_arrows_24 = 2131230899;
        public static int ic_baseline_people_alt_24 = 2131230900;
        public static int ic_battery_alert_black_24dp = 2131230901;
        public static int ic_bug_report_black_24dp = 2131230902;
        public static int ic_build_black_24dp = 2131230903;
        public static int ic_call_merge_black_24dp = 2131230910;
        public static int ic_chat_black_24dp = 2131230911;
        public static int ic_check_black_24dp = 2131230912;
        public static int ic_check_white_24dp = 2131230913;
        public static int ic_close_black_24dp = 2131230916;
        public static int ic_color_lens_black_24dp = 2131230917;
        public static int ic_content_copy_black_24dp = 2131230918;
        public static int ic_content_paste_black_24dp = 2131230919;
        public static int ic_create_new_folder_black_24dp = 2131230920;
        public static int ic_create_new_folder_white_24dp = 2131230921;
        /**
         * ic_delete_black_24dp and ic_delete_forever_red_24dp are neighbours (2131230922 and
         * 2131230923) but different images. The red variants elsewhere (ic_error_red_24dp,
         * ic_remove_circle_red_24dp, ic_warning_red_24dp) also have ids unrelated to their black
         * counterparts.
         */
        public static int ic_delete_black_24dp = 2131230922;
        public static int ic_delete_forever_red_24dp = 2131230923;
        public static int ic_description_black_24dp = 2131230924;
        public static int ic_details_black_24dp = 2131230925;
        public static int ic_developer_mode_black_24dp = 2131230926;
        public static int ic_done_black_24dp = 2131230927;
        public static int ic_edit_black_24dp = 2131230928;
        public static int ic_edit_orange_24dp = 2131230929;
        public static int ic_error_outline_black_24dp = 2131230930;
        public static int ic_error_red_24dp = 2131230931;
        public static int ic_expand_less_black_24dp = 2131230932;
        public static int ic_expand_more_black_24dp = 2131230933;
        public static int ic_fast_forward_black_24dp = 2131230934;
        public static int ic_folder_black_24dp = 2131230935;
        public static int ic_font_download_black_24dp = 2131230936;
        public static int ic_format_color_text_black_24dp = 2131230937;
        public static int ic_format_list_numbered_black_24dp = 2131230938;
        public static int ic_format_size_black_24dp = 2131230939;
        public static int ic_function = 2131230940;
        public static int ic_icon_gear = 2131230941;
        public static int ic_info_24dp = 2131230942;
        public static int ic_info_black_24dp = 2131230943;
        public static int ic_keyboard_arrow_down_black_24dp = 2131230944;
        public static int ic_keyboard_arrow_right_black_24dp = 2131230945;
        public static int ic_keyboard_arrow_up_black_24dp = 2131230946;
        public static int ic_keyboard_tab_black_24dp = 2131230948;
        public static int ic_language_black_24dp = 2131230949;
        /**
         * ic_launcher_background (2131230950) and ic_launcher_foreground (2131230951) share names
         * with fields in mipmap, whose values are 2131755009 and 2131755010. The group prefix
         * decides which resource is meant, so drawable and mipmap cannot be swapped.
         */
        public static int ic_launcher_background = 2131230950;
        public static int ic_launcher_foreground = 2131230951;
        public static int ic_library_books_black_24dp = 2131230952;
        public static int ic_lock_black_24dp = 2131230953;
        public static int ic_lock_open_black_24dp = 2131230954;
        public static int ic_lock_outline_black_24dp = 2131230955;
        public static int ic_looks_two_black_24dp = 2131230956;
        public static int ic_more_vert_black_24dp = 2131230960;
        public static int ic_move_to_inbox_black_24dp = 2131230961;
        public static int ic_notifications_black_24dp = 2131230966;
        public static int ic_open_in_new_black_24dp = 2131230967;
        public static int ic_pause_black_24dp = 2131230968;
        public static int ic_person_black_24dp = 2131230969;
        public static int ic_play_arrow_black_24dp = 2131230970;
        public static int ic_playlist_add_black_24dp = 2131230971;
        public static int ic_redo_black_24dp = 2131230972;
        public static int ic_refresh_black_24dp = 2131230973;
        public static int ic_remove_circle_red_24dp = 2131230974;
        public static int ic_remove_from_queue_black_24dp = 2131230975;
        public static int ic_replay_black_24dp = 2131230976;
        public static int ic_save_black_24dp = 2131230977;
        public static int ic_save_white_24dp = 2131230978;
        public static int ic_search_black_24dp = 2131230980;
        public static int ic_select_all_black_24dp = 2131230981;
        public static int ic_send_black_24dp = 2131230982;
        public static int ic_settings_applications_black_24dp = 2131230983;
        public static int ic_settings_black_24dp = 2131230984;
        public static int ic_share_black_24dp = 2131230985;
        public static int ic_slideshow_black_24dp = 2131230986;
        public static int ic_stop_black_24dp = 2131230987;
        public static int ic_subject_black_24dp = 2131230988;
        public static int ic_sync_black_24dp = 2131230989;
        public static int ic_text_format_black_24dp = 2131230990;
        public static int ic_timer_black_24dp = 2131230991;
        public static int ic_uncompiled_dot = 2131230992;
        public static int ic_undo_black_24dp = 2131230993;
        public static int ic_vertical_align_center_black_24dp = 2131230994;
        /**
         * Three warning icons exist with distinct ids: ic_warning (2131230995),
         * ic_warning_black_24dp (2131230996) and ic_warning_red_24dp (2131230997).
         */
        public static int ic_warning = 2131230995;
        public static int ic_warning_black_24dp = 2131230996;
        public static int ic_warning_red_24dp = 2131230997;
        public static int ic_web_black_24dp = 2131230998;
        public static int ic_whatshot_black_24dp = 2131230999;
        public static int ic_widgets_black_24dp = 2131231000;
        public static int ic_wrap_text_black_24dp = 2131231001;
        /**
         * line (2131231003) also appears as a name in the id group with 2131362183. Both are ints,
         * so passing the wrong one compiles and only fails at lookup.
         */
        public static int line = 2131231003;
        public static int line_drawable = 2131231004;
        public static int main_bottom_gradient = 2131231016;
        public static int main_top_gradient = 2131231017;
        public static int ripple_app_color = 2131231082;
        /**
         * thumb (2131231085) and thumb_drawable (2131231086) are separate ids, as are draw_thumb
         * (2131230881) and line_drawable (2131231004). Each name must be used as written.
         */
        public static int thumb = 2131231085;
        public static int thumb_drawable = 2131231086;
        public static int transparent_cursor = 2131231089;
    }

    /**
     * Eight font ids, consecutive from 2131296256 to 2131296263 in alphabetical order. They are
     * ids only; the files they name are not shown here.
     */
    public static final class font {
        public static int d2coding = 2131296256;
        public static int d2codingligature = 2131296257;
        public static int dejavusans = 2131296258;
        public static int droid_sans_mono = 2131296259;
        public static int hack = 2131296260;
        public static int inconsolata = 2131296261;
        public static int jetbrainsmono = 2131296262;
        public static int nanum_gothic_coding = 2131296263;
    }

    /**
     * View ids, from 2131361852 to 2131362582. Many names here also exist in other groups with
     * different numbers, for example search (2131362391 here, 2131952033 in string) and more
     * (2131362245 here, 2131951862 in string). Callers must take view ids from this group, since a
     * string id of the same name is a different resource.
     */
    public static final class id {
        public static int action_beautify = 2131361852;
        public static int action_community = 2131361853;
        public static int action_global_log = 2131361857;
        public static int action_go_line = 2131361858;
        public static int action_lock = 2131361860;
        public static int action_next = 2131361866;
        public static int action_paste = 2131361867;
        public static int action_prev = 2131361868;
        public static int action_redo = 2131361869;
        public static int action_replace = 2131361870;
        public static int action_sandbox = 2131361871;
        public static int action_save = 2131361872;
        public static int action_save_and_compile = 2131361873;
        public static int action_script_share = 2131361874;
        public static int action_search = 2131361875;
        public static int action_select_all = 2131361876;
        public static int action_settings = 2131361877;
        public static int action_share = 2131361878;
        public static int action_stats = 2131361879;
        public static int action_undo = 2131361881;
        public static int adContainer = 2131361884;
        public static int add = 2131361885;
        public static int adjacent = 2131361886;
        public static int alertTitle = 2131361889;
        public static int appBar = 2131361899;
        public static int appBarLayout = 2131361900;
        public static int appBarLayout2 = 2131361901;
        public static int app_bar = 2131361902;
        public static int app_name = 2131361903;
        public static int appbar = 2131361904;
        public static int as_txt = 2131361907;
        public static int autocomplete_image = 2131361913;
        public static int autocomplete_text = 2131361914;
        public static int background = 2131361916;
        public static int bottom_anchor = 2131361925;
        /**
         * btn_0 to btn_9 hold 2131361935 to 2131361944 in digit order. So in the shown values
         * btn_0 plus n equals btn_n for n from 0 to 9. btn_compile follows at 2131361945 with no
         * gap, so adding 10 gives btn_compile, not a digit button.
         */
        public static int btn_0 = 2131361935;
        public static int btn_1 = 2131361936;
        public static int btn_2 = 2131361937;
        public static int btn_3 = 2131361938;
        public static int btn_4 = 2131361939;
        public static int btn_5 = 2131361940;
        public static int btn_6 = 2131361941;
        public static int btn_7 = 2131361942;
        public static int btn_8 = 2131361943;
        public static int btn_9 = 2131361944;
        public static int btn_compile = 2131361945;
        public static int btn_debug = 2131361946;
        public static int btn_edit = 2131361947;
        public static int btn_expand = 2131361948;
        public static int btn_log = 2131361949;
        public static int btn_new_folder = 2131361950;
        public static int btn_ok = 2131361951;
        public static int btn_script_activity = 2131361952;
        public static int btn_select = 2131361953;
        public static int btn_settings = 2131361954;
        public static int btn_sort = 2131361955;
        public static int btns = 2131361956;
        public static int button = 2131361957;
        /**
         * button1 to button3 (2131361958 to 2131361960) sit between button (2131361957) and
         * buttonPanel (2131361961). Their order is alphabetical, so a loop over this range from
         * button would also hit unrelated fields at each end.
         */
        public static int button1 = 2131361958;
        public static int button2 = 2131361959;
        public static int button3 = 2131361960;
        public static int buttonPanel = 2131361961;
        public static int cardView = 2131361966;
        public static int case_sensitive = 2131361968;
        public static int center = 2131361969;
        public static int chat_sender = 2131361977;
        public static int chat_text = 2131361978;
        public static int clear = 2131361983;
        public static int code_editor_holder = 2131361989;
        public static int code_editor_view = 2131361990;
        public static int collect_errors = 2131361993;
        public static int collect_warnings = 2131361994;
        public static int color_picker_view = 2131361995;
        public static int compile_progressBar = 2131361996;
        public static int container = 2131362000;
        public static int content = 2131362001;
        public static int contentPanel = 2131362002;
        public static int coordinatorLayout = 2131362008;
        public static int crash_log = 2131362012;
        public static int custom = 2131362014;
        public static int customPanel = 2131362015;
        public static int darken = 2131362018;
        /**
         * The debugRoom fields (2131362021 to 2131362030) and the debug_room_ fields (2131362031
         * to 2131362035) differ only in spelling style. They are separate ids, so each name must
         * be used exactly as written.
         */
        public static int debugIsGroupChat = 2131362021;
        public static int debugRoomChannelId = 2131362022;
        public static int debugRoomInput = 2131362023;
        public static int debugRoomInputBar = 2131362024;
        public static int debugRoomPackageName = 2131362025;
        public static int debugRoomRecycler = 2131362026;
        public static int debugRoomRoomname = 2131362027;
        public static int debugRoomSender = 2131362028;
        public static int debugRoomSetbar = 2131362029;
        public static int debugRoomToolbar = 2131362030;
        public static int debug_room_clear = 2131362031;
        public static int debug_room_copy = 2131362032;
        public static int debug_room_go_edit = 2131362033;
        public static int debug_room_settings = 2131362034;
        public static int debug_room_share = 2131362035;
        public static int dialog = 2131362047;
        public static int directory = 2131362051;
        public static int directory_path = 2131362052;
        public static int divider = 2131362058;
        public static int divider2 = 2131362059;
        public static int drawerLayout = 2131362069;
        public static int dst = 2131362071;
        public static int dst_atop = 2131362072;
        public static int dst_in = 2131362073;
        public static int dst_out = 2131362074;
        public static int dst_over = 2131362075;
        public static int editText = 2131362081;
        public static int empty = 2131362086;
        public static int error_list = 2131362092;
        public static int fab = 2131362097;
        public static int fastscroll = 2131362100;
        public static int fileName = 2131362101;
        public static int files_refresh = 2131362102;
        /**
         * frameLayout, frameLayout2 and frameLayout4 run 2131362117 to 2131362119 with no gap.
         * There is no frameLayout3 in this group, and the number on a name does not match its
         * offset.
         */
        public static int frameLayout = 2131362117;
        public static int frameLayout2 = 2131362118;
        public static int frameLayout4 = 2131362119;
        public static int godown = 2131362125;
        public static int gridlayout = 2131362129;
        public static int hex_val = 2131362135;
        public static int horizontalScroll = 2131362142;
        public static int icon = 2131362144;
        public static int icon_frame = 2131362145;
        public static int imageView = 2131362152;
        public static int imageView2 = 2131362153;
        public static int launcher = 2131362171;
        public static int legacy_warning = 2131362179;
        public static int licenseToolbar = 2131362180;
        public static int lighten = 2131362182;
        public static int line = 2131362183;
        public static int lineNumber = 2131362186;
        public static int linearLayout = 2131362188;
        public static int list = 2131362189;
        public static int log_card = 2131362193;
        public static int log_clear = 2131362194;
        public static int log_content = 2131362195;
        public static int log_icon = 2131362196;
        public static int log_recycler = 2131362197;
        public static int log_time = 2131362198;
        public static int logger_toolbar = 2131362199;
        public static int main_toolbar = 2131362202;
        public static int markdown_view = 2131362203;
        public static int menu_search = 2131362234;
        public static int menu_toolbar = 2131362235;
        public static int message = 2131362236;
        public static int more = 2131362245;
        public static int multiply = 2131362270;
        public static int nav_appbar = 2131362271;
        public static int nav_option = 2131362274;
        public static int nav_toolbar = 2131362275;
        public static int navigationView = 2131362276;
        public static int new_color_panel = 2131362287;
        public static int none = 2131362290;
        public static int notification_type_spinner = 2131362296;
        public static int old_color_panel = 2131362301;
        public static int onclick = 2131362306;
        public static int one = 2131362307;
        public static int open_settings = 2131362322;
        public static int option_visibility = 2131362323;
        public static int overlay = 2131362326;
        public static int parentPanel = 2131362331;
        public static int popupBtn = 2131362341;
        public static int profileImage = 2131362348;
        public static int progressBar = 2131362349;
        public static int progressBar2 = 2131362350;
        /**
         * public_settings_frame/public_settings_insert (2131362353 and 2131362354) and
         * script_settings_frame/script_settings_insert (2131362381 and 2131362382) form two
         * parallel pairs whose ids are unrelated.
         */
        public static int public_settings_frame = 2131362353;
        public static int public_settings_insert = 2131362354;
        public static int recycler = 2131362358;
        public static int regex = 2131362360;
        public static int replace = 2131362361;
        public static int replace_view = 2131362362;
        public static int screen = 2131362378;
        public static int script_menus = 2131362379;
        public static int script_name = 2131362380;
        public static int script_settings_frame = 2131362381;
        public static int script_settings_insert = 2131362382;
        public static int scripts_card = 2131362383;
        public static int scripts_recycler = 2131362384;
        public static int scripts_refresh = 2131362385;
        public static int scroll = 2131362386;
        public static int scrollView = 2131362389;
        public static int search = 2131362391;
        public static int search_from_start = 2131362397;
        public static int search_toolbar = 2131362402;
        public static int search_view = 2131362403;
        public static int sendReport = 2131362410;
        public static int send_btn = 2131362411;
        public static int settings = 2131362412;
        public static int shortcuts_recycler = 2131362416;
        public static int snackbar_anchor = 2131362427;
        public static int sort = 2131362431;
        public static int sort_parent = 2131362432;
        public static int sort_refresh = 2131362433;
        public static int space_top = 2131362435;
        public static int src = 2131362445;
        public static int src_atop = 2131362446;
        public static int src_in = 2131362447;
        public static int src_out = 2131362448;
        public static int src_over = 2131362449;
        /**
         * The spelling swit_open_socket_server is part of the name. A lookup must use this exact
         * field.
         */
        public static int swit_open_socket_server = 2131362466;
        public static int switch_activate = 2131362468;
        public static int switch_botPower = 2131362469;
        public static int tabs = 2131362471;
        public static int text = 2131362487;
        public static int textInputLayout = 2131362490;
        public static int textSpacerNoButtons = 2131362491;
        public static int textView = 2131362495;
        public static int textView2 = 2131362496;
        public static int textView3 = 2131362497;
        public static int text_hex_wrapper = 2131362499;
        public static int title_template = 2131362515;
        public static int toolbar = 2131362517;
        public static int toolbar_layout = 2131362518;
        public static int topPanel = 2131362521;
        public static int txt_port = 2131362534;
        public static int txt_scriptName = 2131362535;
        public static int txt_state = 2131362536;
        public static int uncaughtErrorTxt = 2131362540;
        public static int uncompiled_dot = 2131362542;
        public static int useBabel = 2131362546;
        public static int useConsoleApi = 2131362547;
        public static int useLegacy = 2131362548;
        public static int useOldSettings = 2131362550;
        public static int useUnifiedParams = 2131362551;
        public static int verticalScroll = 2131362553;
        public static int view = 2131362555;
        public static int viewpager = 2131362564;
        /**
         * xor (2131362582) is the last and highest view id in this group.
         */
        public static int xor = 2131362582;
    }

    /**
     * Layout ids, from 2131558428 to 2131558596. activity_test and activity_test2 are consecutive
     * (2131558443 and 2131558444), but layout_code_editor and layout_code_editor_wrapped
     * (2131558488 and 2131558489) show that neighbours can be different layouts that share a
     * prefix.
     */
    public static final class layout {
        public static int activity_crash_log = 2131558428;
        public static int activity_debug_room = 2131558429;
        public static int activity_directory_selector = 2131558430;
        public static int activity_license = 2131558431;
        public static int activity_lock = 2131558432;
        public static int activity_logger_screen = 2131558433;
        public static int activity_main = 2131558434;
        public static int activity_more = 2131558435;
        public static int activity_package_select = 2131558436;
        public static int activity_public_settings = 2131558437;
        public static int activity_sand_box = 2131558438;
        public static int activity_script = 2131558439;
        public static int activity_script_editor = 2131558440;
        public static int activity_script_settings = 2131558441;
        public static int activity_splash = 2131558442;
        public static int activity_test = 2131558443;
        public static int activity_test2 = 2131558444;
        public static int activity_uncaught_exception = 2131558445;
        public static int adsettings_activity = 2131558447;
        public static int autocomplete_row = 2131558448;
        public static int content_test2 = 2131558451;
        public static int custom_alert = 2131558452;
        public static int debug_room_settings_activity = 2131558454;
        public static int dialog_color_picker = 2131558470;
        public static int dialog_editor_loading = 2131558471;
        public static int fragment_public_package_view = 2131558473;
        public static int fragment_socket_connection = 2131558474;
        public static int item_chat_me = 2131558478;
        public static int item_chat_opponent = 2131558479;
        public static int item_developer = 2131558480;
        public static int item_dir_view = 2131558481;
        public static int item_directory_selector = 2131558482;
        public static int item_edit_bottom = 2131558483;
        public static int item_error_list = 2131558484;
        public static int item_log_card = 2131558485;
        public static int item_package = 2131558486;
        public static int item_script_card = 2131558487;
        public static int layout_code_editor = 2131558488;
        public static int layout_code_editor_wrapped = 2131558489;
        public static int layout_script_edit_popup = 2131558490;
        /**
         * page_lock_v1 (2131558558) and page_lock_v2 (2131558559) are separate layouts. Choosing
         * between them means choosing a field; the version digit is not part of any number.
         */
        public static int page_lock_v1 = 2131558558;
        public static int page_lock_v2 = 2131558559;
        public static int page_sandbox = 2131558560;
        public static int page_script_create = 2131558561;
        public static int page_script_editor_search = 2131558562;
        public static int preference_category_material_custom = 2131558566;
        public static int simple_dropdown_item_1line_small = 2131558584;
        public static int switch_item = 2131558586;
        public static int thin_dropdown_item_1line = 2131558587;
        public static int very_simple_item_1 = 2131558595;
        public static int widget_floating_text_button = 2131558596;
    }

    /**
     * Ten menu ids, every value from 2131689472 to 2131689481 in alphabetical order with no gaps.
     */
    public static final class menu {
        public static int action_mode_menu = 2131689472;
        public static int menu_debug_room = 2131689473;
        public static int menu_logger = 2131689474;
        public static int menu_main = 2131689475;
        public static int menu_more = 2131689476;
        public static int menu_package = 2131689477;
        public static int menu_popup = 2131689478;
        public static int menu_script_editor = 2131689479;
        public static int menu_script_editor_search = 2131689480;
        public static int menu_test_activity2 = 2131689481;
    }

    /**
     * Four mipmap ids, 2131755008 to 2131755011. ic_launcher_background and ic_launcher_foreground
     * repeat names from drawable with different numbers.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_background = 2131755009;
        public static int ic_launcher_foreground = 2131755010;
        public static int ic_launcher_round = 2131755011;
    }

    /**
     * Raw ids skip 2131886086 and 2131886087 between dev_small_cp and intro_scale, so these
     * numbers are not a dense range either.
     */
    public static final class raw {
        public static int debug_profile = 2131886083;
        public static int dev_small = 2131886084;
        public static int dev_small_cp = 2131886085;
        public static int intro_scale = 2131886088;
        public static int miku = 2131886089;
        public static int penchi = 2131886090;
        public static int under_the_water = 2131886091;
        public static int zyahi = 2131886092;
    }

    /**
     * String ids from 2131951643 to 2131952132. Each field holds only an id; the text, and any
     * per-language variant, must be looked up with it. Names such as admob_id or google_api_key
     * refer to the id alone, and no value of that string appears in this class.
     */
    public static final class string {
        public static int about_your_personal_information = 2131951643;
        public static int about_your_personal_information_message = 2131951644;
        public static int action_clearlogs = 2131951645;
        public static int action_compile = 2131951646;
        public static int action_open_cafe = 2131951647;
        public static int action_setting = 2131951648;
        /**
         * action_setting (2131951648) and action_settings (2131951649) are two separate ids a
         * single letter apart. A typo in either name silently selects the other string.
         */
        public static int action_settings = 2131951649;
        public static int action_title_clear = 2131951650;
        public static int action_title_delete = 2131951651;
        public static int action_title_edit = 2131951652;
        public static int admob_ad_pause = 2131951653;
        public static int admob_id = 2131951654;
        public static int admob_mainactivity_banner = 2131951655;
        public static int admob_scriptcreate_banner = 2131951656;
        public static int admob_scripteditor_banner = 2131951657;
        public static int alert_cancel = 2131951658;
        public static int alert_change_set_base_directory = 2131951659;
        public static int alert_clear_debugroom = 2131951660;
        public static int alert_clear_log = 2131951661;
        public static int alert_delete_script = 2131951662;
        public static int alert_delete_script_hint = 2131951663;
        public static int alert_goto_line_message = 2131951664;
        public static int alert_hide = 2131951665;
        public static int alert_msg_set_base_directory = 2131951666;
        public static int alert_need_save_dont = 2131951667;
        public static int alert_need_save_message = 2131951668;
        public static int alert_need_save_title = 2131951669;
        public static int alert_newBot_message = 2131951670;
        public static int alert_newBot_title = 2131951671;
        /**
         * alert_no (2131951672) and alert_yes (2131951689) are far apart. Order follows spelling,
         * not the order of dialog buttons.
         */
        public static int alert_no = 2131951672;
        public static int alert_ok = 2131951673;
        public static int alert_reloadfile_message = 2131951674;
        public static int alert_reloadfile_title = 2131951675;
        public static int alert_replace = 2131951676;
        public static int alert_replace_all = 2131951677;
        public static int alert_restore_autosaved_file = 2131951678;
        public static int alert_restore_autosaved_file_title = 2131951679;
        public static int alert_script_migration_message = 2131951680;
        public static int alert_script_migration_title = 2131951681;
        public static int alert_search = 2131951682;
        public static int alert_set_noti_access_message = 2131951683;
        public static int alert_title_goto_line = 2131951684;
        public static int alert_title_new_folder = 2131951685;
        public static int alert_title_search = 2131951686;
        public static int alert_title_set_base_directory = 2131951687;
        public static int alert_title_statistics = 2131951688;
        public static int alert_yes = 2131951689;
        public static int allow_usage_data_access = 2131951690;
        public static int allow_usage_data_access_summary = 2131951691;
        public static int already_compiling = 2131951692;
        public static int app_error_loading_log_failed = 2131951694;
        public static int app_language = 2131951695;
        public static int app_license_key = 2131951696;
        public static int app_log_app_start = 2131951697;
        public static int app_log_app_terminated = 2131951698;
        public static int app_name = 2131951699;
        public static int application_notice = 2131951701;
        public static int application_restart = 2131951702;
        public static int application_restart_alert = 2131951703;
        public static int application_restart_alert_summary = 2131951704;
        public static int application_restart_summary = 2131951705;
        public static int application_shizuku = 2131951706;
        public static int application_shizuku_failed = 2131951707;
        public static int application_shizuku_running_without_root = 2131951708;
        public static int application_shizuku_success = 2131951709;
        public static int application_shizuku_summary = 2131951710;
        public static int application_warning = 2131951711;
        public static int back_up_params = 2131951712;
        public static int backupDBOnDelete = 2131951713;
        public static int backupDBOnDelete_title = 2131951714;
        public static int blacklist_apply = 2131951715;
        public static int blacklist_name = 2131951716;
        public static int blacklist_room = 2131951717;
        public static int bot_activate = 2131951718;
        public static int btn_developer_mode = 2131951725;
        public static int btn_help = 2131951726;
        public static int btn_new_folder = 2131951727;
        public static int cancel = 2131951735;
        public static int case_sensitive = 2131951736;
        public static int change = 2131951737;
        public static int check_legacy_notice = 2131951741;
        public static int check_legacy_value = 2131951742;
        public static int chk_groupchat = 2131951743;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951745;
        public static int community = 2131951764;
        public static int compile_all = 2131951765;
        public static int compile_channel_name = 2131951766;
        public static int copied_to_clipboard = 2131951767;
        public static int copy = 2131951768;
        public static int crash_occurred_by_script = 2131951770;
        public static int debug_room_settings_change_bot_profile_image = 2131951771;
        public static int debug_room_settings_change_user_profile_image = 2131951772;
        public static int debug_room_settings_show_bot_name = 2131951773;
        public static int debug_room_settings_show_bot_profile_image = 2131951774;
        public static int debug_room_settings_show_user_profile_image = 2131951775;
        public static int default_web_client_id = 2131951776;
        public static int delete_script = 2131951777;
        public static int delete_script_title = 2131951778;
        public static int details = 2131951780;
        public static int dialog_button_reset = 2131951781;
        public static int dialog_button_theme = 2131951782;
        public static int dialog_color_picker = 2131951783;
        public static int drawer_close_error_list = 2131951784;
        public static int drawer_open_error_list = 2131951785;
        public static int dummy_button = 2131951786;
        public static int dummy_content = 2131951787;
        public static int edit = 2131951788;
        public static int editor_font = 2131951789;
        public static int firebase_database_url = 2131951799;
        public static int gcm_defaultSenderId = 2131951800;
        public static int go_to_youtube = 2131951801;
        public static int google_api_key = 2131951802;
        public static int google_app_id = 2131951803;
        public static int google_crash_reporting_api_key = 2131951804;
        public static int google_storage_bucket = 2131951805;
        /**
         * goto_ is the field name to use as it stands; the trailing underscore is part of it.
         */
        public static int goto_ = 2131951806;
        public static int grant_location_access = 2131951807;
        public static int grant_location_access_message = 2131951808;
        public static int help = 2131951809;
        public static int ignore_when_empty = 2131951812;
        public static int internal_error = 2131951813;
        public static int json_has_no_value_for_main = 2131951815;
        public static int json_read_error = 2131951816;
        public static int language = 2131951817;
        public static int large_text = 2131951818;
        public static int loading = 2131951819;
        public static int lock_app = 2131951820;
        public static int log = 2131951821;
        public static int log_down = 2131951822;
        public static int manage_permission = 2131951839;
        public static int more = 2131951862;
        public static int name_no_extension = 2131951925;
        public static int need_write_external_storage_permission = 2131951931;
        public static int next = 2131951932;
        public static int no_noti_read_permission = 2131951933;
        public static int not_available_console_api = 2131951934;
        public static int noti_read_alert_never_see_again = 2131951936;
        public static int noti_read_permission = 2131951937;
        public static int off_all = 2131951941;
        public static int open_bot_folder = 2131951950;
        public static int open_source_license = 2131951951;
        public static int page_replace = 2131951952;
        public static int page_search = 2131951953;
        public static int paste = 2131951955;
        public static int please_compile_first = 2131951960;
        public static int press_color_to_apply = 2131951962;
        public static int prev = 2131951963;
        public static int privacy_policy_title = 2131951964;
        public static int profile_image_load_failed = 2131951965;
        public static int project_id = 2131951966;
        public static int public_settings = 2131951967;
        public static int public_settings_auto_complete = 2131951968;
        public static int public_settings_auto_save = 2131951969;
        public static int public_settings_auto_save_message = 2131951970;
        public static int public_settings_auto_save_summary = 2131951971;
        public static int public_settings_autocompile = 2131951972;
        public static int public_settings_autocompile_title = 2131951973;
        public static int public_settings_battery_optimization_off = 2131951974;
        public static int public_settings_battery_optimization_off_sub = 2131951975;
        public static int public_settings_battery_optimization_on = 2131951976;
        public static int public_settings_battery_optimization_on_sub = 2131951977;
        public static int public_settings_category_application = 2131951978;
        public static int public_settings_category_custom_package = 2131951979;
        public static int public_settings_category_editor = 2131951980;
        public static int public_settings_category_purchase = 2131951981;
        public static int public_settings_category_script = 2131951982;
        public static int public_settings_change_data_folder = 2131951983;
        public static int public_settings_compile_before = 2131951984;
        public static int public_settings_compile_before_title = 2131951985;
        /**
         * The spelling public_settings_complile_after is the field name. Compare
         * public_settings_compile_before just above, spelled differently; both must be used as
         * written.
         */
        public static int public_settings_complile_after = 2131951986;
        public static int public_settings_complile_after_title = 2131951987;
        public static int public_settings_customPackages = 2131951988;
        public static int public_settings_custom_package_menu_01 = 2131951989;
        public static int public_settings_default_script = 2131951990;
        public static int public_settings_donate = 2131951991;
        public static int public_settings_editor_textsize = 2131951992;
        public static int public_settings_highlight_errors = 2131951993;
        public static int public_settings_highlight_syntax = 2131951994;
        public static int public_settings_highlight_warnings = 2131951995;
        public static int public_settings_indent_size = 2131951996;
        public static int public_settings_jsouptimeout = 2131951997;
        public static int public_settings_legacy_default_script = 2131951998;
        public static int public_settings_lock_screen = 2131951999;
        public static int public_settings_package_input = 2131952000;
        public static int public_settings_pause_ad = 2131952001;
        public static int public_settings_pause_ad_summary = 2131952002;
        public static int public_settings_remove_ads = 2131952003;
        public static int public_settings_restart_to_apply = 2131952004;
        public static int public_settings_screen_off_cancel = 2131952005;
        public static int public_settings_screen_off_cancel_title = 2131952006;
        public static int public_settings_socket_connection_summary = 2131952007;
        public static int public_settings_socket_connection_title = 2131952008;
        public static int public_settings_theme = 2131952009;
        public static int public_settings_use_notification = 2131952010;
        public static int public_settings_use_notification_summary = 2131952011;
        public static int public_settings_use_shortcuts = 2131952012;
        public static int public_settings_word_wrap = 2131952013;
        public static int redo = 2131952014;
        public static int refreshing_list = 2131952015;
        public static int rename_script = 2131952016;
        public static int rescan_from_scratch = 2131952017;
        public static int runtime_error_channel_name = 2131952018;
        public static int sand_box = 2131952026;
        public static int save = 2131952027;
        public static int save_and_compile = 2131952028;
        public static int saved = 2131952029;
        public static int script_autoloaded = 2131952030;
        public static int script_moving_params = 2131952031;
        public static int script_share = 2131952032;
        public static int search = 2131952033;
        public static int select = 2131952038;
        public static int select_all = 2131952039;
        public static int select_this_folder = 2131952040;
        public static int service_channel_description = 2131952041;
        public static int service_channel_name = 2131952042;
        public static int service_name = 2131952043;
        public static int settings_allow_bridge = 2131952044;
        public static int settings_allow_bridge_title = 2131952045;
        public static int settings_compatibility = 2131952046;
        public static int settings_compatibility_jellbreak = 2131952047;
        public static int settings_delete_bot = 2131952048;
        public static int settings_dialog_force_stop_now = 2131952049;
        public static int settings_dialog_thread_interruption_taking_long_time_message = 2131952050;
        public static int settings_dialog_thread_interruption_taking_long_time_title = 2131952051;
        public static int settings_ignore_api_off = 2131952052;
        public static int settings_kakaotalk_location = 2131952053;
        /**
         * The settings_kakaotalk_location fields run 2131952053 to 2131952057 in alphabetical
         * order. settings_kakaotalk_location_Line sorts before the lower-case suffixes because
         * upper-case letters come first in character order.
         */
        public static int settings_kakaotalk_location_Line = 2131952054;
        public static int settings_kakaotalk_location_facebookMessenger = 2131952055;
        public static int settings_kakaotalk_location_normal = 2131952056;
        public static int settings_kakaotalk_location_parallel = 2131952057;
        public static int settings_manage_blacklist = 2131952058;
        public static int settings_misc = 2131952059;
        public static int settings_optimization = 2131952060;
        public static int settings_optimization_change = 2131952061;
        public static int settings_optimization_sub = 2131952062;
        public static int settings_others = 2131952063;
        public static int settings_others_offOnRuntimeError = 2131952064;
        public static int settings_others_offOnRuntimeError_title = 2131952065;
        public static int settings_others_onDeleteBackup = 2131952066;
        public static int settings_others_onDeleteBackup_title = 2131952067;
        public static int settings_others_use_get_rooms = 2131952068;
        public static int settings_resetSession = 2131952069;
        public static int settings_resetSession_title = 2131952070;
        public static int settings_showAd = 2131952071;
        public static int settings_shutdown_threads = 2131952072;
        public static int settings_snackbar_applied = 2131952073;
        public static int settings_specificLog = 2131952074;
        public static int settings_toast_interrupting_for_safe_deletion = 2131952075;
        public static int settings_toast_thread_interrupt_success = 2131952076;
        public static int share = 2131952077;
        public static int showAll_adjustScreen = 2131952078;
        public static int snackbar_compileStart = 2131952081;
        public static int snackbar_compiled = 2131952082;
        public static int snackbar_compiling = 2131952083;
        public static int snackbar_script_save_failed = 2131952084;
        public static int sunset_legacy_notice = 2131952087;
        public static int switch_redundant = 2131952088;
        public static int thanks_for_helping = 2131952089;
        public static int title_activity_ad_settings = 2131952090;
        public static int title_activity_crash_log = 2131952091;
        public static int title_activity_debug_room_settings = 2131952092;
        public static int title_activity_developer = 2131952093;
        public static int title_activity_lock = 2131952094;
        public static int title_activity_public_settings = 2131952095;
        public static int title_activity_public_settings_custom_packages = 2131952096;
        public static int title_activity_settings = 2131952097;
        public static int title_activity_test2 = 2131952098;
        public static int toast_allow_manage_all_files = 2131952099;
        public static int toast_file_already_exists = 2131952100;
        public static int toast_invalid_package_name = 2131952101;
        public static int toast_invalid_value = 2131952102;
        public static int toast_not_implemented = 2131952103;
        public static int toast_on_purchase = 2131952104;
        public static int toast_on_purchase_error = 2131952105;
        public static int top_sheet_behavior = 2131952106;
        public static int tutorial_openAnotherApp = 2131952107;
        public static int tutorial_saveAndCompile = 2131952108;
        public static int undo = 2131952117;
        public static int unlock_app = 2131952118;
        /**
         * useUnifiedParams (2131952119) also exists in the id group as 2131362551. The same name
         * in two groups means two unrelated numbers.
         */
        public static int useUnifiedParams = 2131952119;
        public static int useUnifiedParams_title = 2131952120;
        public static int use_babel = 2131952121;
        public static int use_babel_summary = 2131952122;
        public static int use_babel_title = 2131952123;
        public static int use_console_api = 2131952124;
        public static int use_legacy_api = 2131952125;
        public static int use_old_setting_params = 2131952126;
        public static int use_regex = 2131952127;
        public static int version = 2131952130;
        public static int view_all = 2131952131;
        public static int wait_for_ad = 2131952132;
    }

    /**
     * Style ids, with long jumps: 2132017169 to 2132017447, and later 2132017614 to 2132018345.
     * Underscores in names such as BrightTheme_NoActionBar_AppBarOverlay are part of each field
     * name; no nesting between styles can be inferred from these fields.
     */
    public static final class style {
        public static int AppTheme = 2132017163;
        public static int AppTheme_AppBarOverlay = 2132017164;
        public static int AppTheme_Colored = 2132017165;
        public static int AppTheme_DarkActionBar = 2132017166;
        public static int AppTheme_PopupOverlay = 2132017167;
        public static int AppTheme_Transparent = 2132017168;
        public static int AppTheme_Transparent_TextAppearance = 2132017169;
        /**
         * Each theme family (BlackTheme, BrightTheme, MikuTheme, PastTheme, YellowTheme) has its
         * base, NoActionBar and PopupOverlay entries in consecutive numbers. BlackTheme, for
         * example, is 2132017447 to 2132017449, while BrightTheme has extra NoActionBar_ variants.
         */
        public static int BlackTheme = 2132017447;
        public static int BlackTheme_NoActionBar = 2132017448;
        public static int BlackTheme_PopupOverlay = 2132017449;
        public static int BrightTheme = 2132017450;
        public static int BrightTheme_NoActionBar = 2132017451;
        public static int BrightTheme_NoActionBar_AppBarOverlay = 2132017452;
        public static int BrightTheme_NoActionBar_NoActionBar = 2132017453;
        public static int BrightTheme_NoActionBar_PopupOverlay = 2132017454;
        public static int BrightTheme_PopupOverlay = 2132017455;
        public static int CardViewStyle = 2132017459;
        public static int DialogFab = 2132017460;
        public static int FullscreenActionBarStyle = 2132017461;
        public static int FullscreenTheme = 2132017462;
        public static int MikuTheme = 2132017483;
        public static int MikuTheme_NoActionBar = 2132017484;
        public static int MikuTheme_PopupOverlay = 2132017485;
        public static int PastTheme = 2132017486;
        public static int PastTheme_NoActionBar = 2132017487;
        public static int PastTheme_PopupOverlay = 2132017488;
        public static int Preference_TextAppearanceMaterialSubhead = 2132017534;
        public static int SplashStyle = 2132017614;
        public static int YellowTheme = 2132018345;
        public static int YellowTheme_NoActionBar = 2132018346;
        public static int YellowTheme_PopupOverlay = 2132018347;
    }

    /**
     * Pairs attribute lists with positions. Each int array holds attr numbers. Each index field
     * has the form ArrayName_attrName and gives the position of that attribute in the array with
     * the same prefix. Checked entry by entry, every index matches:
     * CircleImageViewV2_civ_border_width = 2 and CircleImageViewV2[2] = 2130968819 =
     * attr.civ_border_width. These index values are small positions, never ids, and are only
     * meaningful against their own array.
     */
    public static final class styleable {
        /**
         * Index fields come first and arrays last. None depends on another at initialization, so
         * their order in the class does not matter for start-up. Inserting an element into an
         * array still means renumbering every later index field of that prefix, or lookups go to
         * the wrong attribute.
         */
        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;
        public static int CircleImageViewV2_civ_border_color = 0;
        public static int CircleImageViewV2_civ_border_overlay = 1;
        public static int CircleImageViewV2_civ_border_width = 2;
        public static int CircleImageViewV2_civ_circle_background_color = 3;
        /**
         * CodeEditorView_hScroll = 0 and CodeEditorView_wrapText = 1 match CodeEditorView =
         * {2130969206, 2130970067}, which are attr.hScroll and attr.wrapText.
         */
        public static int CodeEditorView_hScroll = 0;
        public static int CodeEditorView_wrapText = 1;
        /**
         * FastScrollRecyclerView has thirteen indices, 0 to 12, one per array element. Worked
         * example: FastScrollRecyclerView_fastScrollFABHide = 3 selects element 3, which is
         * 2130969119 = attr.fastScrollFABHide. Element 4, 2130969122, is
         * attr.fastScrollPopupBackgroundSize, because attr values 2130969120 and 2130969121 are
         * absent.
         */
        public static int FastScrollRecyclerView_fastScrollAutoHide = 0;
        public static int FastScrollRecyclerView_fastScrollAutoHideDelay = 1;
        public static int FastScrollRecyclerView_fastScrollEnableThumbInactiveColor = 2;
        public static int FastScrollRecyclerView_fastScrollFABHide = 3;
        public static int FastScrollRecyclerView_fastScrollPopupBackgroundSize = 4;
        public static int FastScrollRecyclerView_fastScrollPopupBgColor = 5;
        public static int FastScrollRecyclerView_fastScrollPopupPosition = 6;
        public static int FastScrollRecyclerView_fastScrollPopupTextColor = 7;
        public static int FastScrollRecyclerView_fastScrollPopupTextSize = 8;
        public static int FastScrollRecyclerView_fastScrollThumbColor = 9;
        public static int FastScrollRecyclerView_fastScrollThumbEnabled = 10;
        public static int FastScrollRecyclerView_fastScrollThumbInactiveColor = 11;
        public static int FastScrollRecyclerView_fastScrollTrackColor = 12;
        /**
         * The nine FloatingTextButton indices, 0 to 8, follow the array's ascending order rather
         * than a grouping by purpose. backgroundColor is 0 because its attr value 2130968663 is
         * the smallest, and title/titleColor are 7 and 8 because theirs are the largest.
         */
        public static int FloatingTextButton_backgroundColor = 0;
        public static int FloatingTextButton_leftIcon = 1;
        public static int FloatingTextButton_leftIconTint = 2;
        public static int FloatingTextButton_leftIconTintMode = 3;
        public static int FloatingTextButton_rightIcon = 4;
        public static int FloatingTextButton_rightIconTint = 5;
        public static int FloatingTextButton_rightIconTintMode = 6;
        public static int FloatingTextButton_title = 7;
        public static int FloatingTextButton_titleColor = 8;
        /**
         * Both MaxHeight index fields are 0, since each of their arrays holds a single element.
         * That element, 16843040, is not one of the attr fields in this class and is far below all
         * of them.
         */
        public static int MaxHeightFrameLayout_android_maxHeight = 0;
        public static int MaxHeightLinearLayout_android_maxHeight = 0;
        /**
         * PreferencesBadge_badge = 0 and PreferencesCopyright_text = 0 each point at the only
         * element of a one-element array, attr.badge and attr.text respectively.
         */
        public static int PreferencesBadge_badge = 0;
        public static int PreferencesCopyright_text = 0;
        /**
         * Each array lists its attr numbers in ascending order, and the index fields above were
         * counted against that order. The arrays are ordinary mutable Java arrays shared by every
         * reader: writing to an element, or assigning a new array to the field, changes what all
         * later lookups see.
         */
        public static int[] ButtonBarContainerTheme = new int[]{2130969516, 2130969517};
        public static int[] CircleImageViewV2 = new int[]{2130968817, 2130968818, 2130968819, 2130968820};
        public static int[] CodeEditorView = new int[]{2130969206, 2130970067};
        /**
         * Written as literals, these thirteen numbers do not follow later edits to attr. Changing
         * attr.fastScrollThumbColor would leave element 9 here at 2130969127, so the two must be
         * kept equal by hand.
         */
        public static int[] FastScrollRecyclerView = new int[]{2130969115, 2130969116, 2130969117, 2130969119, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130};
        /**
         * Matches the nine FloatingTextButton indices: element 0 is attr.backgroundColor, elements
         * 1 to 3 the left icon attrs, 4 to 6 the right icon attrs, 7 attr.title and 8
         * attr.titleColor.
         */
        public static int[] FloatingTextButton = new int[]{2130968663, 2130969381, 2130969382, 2130969383, 2130969688, 2130969689, 2130969690, 2130969961, 2130969964};
        /**
         * MaxHeightFrameLayout and MaxHeightLinearLayout hold equal contents but are two distinct
         * array objects. A == comparison between them is false, and writing to one leaves the
         * other unchanged.
         */
        public static int[] MaxHeightFrameLayout = new int[]{16843040};
        public static int[] MaxHeightLinearLayout = new int[]{16843040};
        /**
         * Single-element arrays: PreferencesBadge holds attr.badge (2130968673), and
         * PreferencesCopyright on the next line holds attr.text (2130969864).
         */
        public static int[] PreferencesBadge = new int[]{2130968673};
        public static int[] PreferencesCopyright = new int[]{2130969864};
    }

    /**
     * Two transition ids, consecutive at 2132148224 and 2132148225. The name test is also a plain
     * field like the rest, read the same way.
     */
    public static final class transition {
        public static int change_transform_mix = 2132148224;
        public static int test = 2132148225;
    }

    /**
     * XML resource ids from 2132213760 to 2132213768, skipping 2132213761 and 2132213764. The
     * names suggest preference screens and a provider paths file, but the fields hold ids only;
     * the XML they name is not in this class.
     */
    public static final class xml {
        public static int adsettings_root_preferences = 2132213760;
        public static int debug_room_root_preferences = 2132213762;
        public static int developer_mode_preferences = 2132213763;
        public static int provider_paths = 2132213765;
        public static int public_custom_package = 2132213766;
        /**
         * public_pref (2132213767) and script_pref (2132213768) are neighbouring ids. Which one a
         * screen loads depends only on which field the caller passes.
         */
        public static int public_pref = 2132213767;
        public static int script_pref = 2132213768;
    }
}
