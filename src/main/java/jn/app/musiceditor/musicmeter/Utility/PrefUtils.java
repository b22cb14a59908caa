package jn.app.musiceditor.musicmeter.Utility;

/**
 * Names of the five layouts for combining four videos, carried in the "video_type" extra.
 */
public class PrefUtils {

    public static final String FOUR_COMBINE_1 = "four_combine_1";
    public static final String FOUR_COMBINE_2 = "four_combine_2";
    public static final String FOUR_COMBINE_3 = "four_combine_3";
    public static final String FOUR_COMBINE_4 = "four_combine_4";
    public static final String FOUR_COMBINE_5 = "four_combine_5";
}
