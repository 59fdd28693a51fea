/*
 * Holds app-wide constants: addresses of server text lists, comma-joined lists of background image
 * addresses, a database file name, a dialog key, address fragments, SNS kind labels and label
 * arrays for the menus and search conditions. Two static methods build the menu and
 * search-condition label arrays, adding one extra entry only when existsKenkyusei is true, so the
 * index of every later entry depends on that flag. The other members are fixed values with no
 * shared state and no required call order.
 */
package raldalor.resourse;

public class Const {

    /** 追加データ取得用のURL */
    public enum GET_RSS_URL {
        /**
         * The only constant of this enum; getUrl hands back exactly the string passed to the
         * constructor here.
         */
        RSS_GET_ADD_DATA("http://www.data-server.example/php/STU/RSS/getAddData.php");


        /**
         * Assigned once in the constructor and final, so each constant's address cannot change at
         * run time.
         */
        private final String url;

        GET_RSS_URL(String s){
            url = s;
        }

        public String getUrl(){
            return url;
        }
    }

    /** 背景画像のURL（land） */
    public static final String LAND_IMAGE_URL = "http://www.image-server.example/images/back_ground/stu/land/live1.jpg,http://www.image-server.example/images/back_ground/stu/land/live2.jpg,http://www.image-server.example/images/back_ground/stu/land/live3.jpg,http://www.image-server.example/images/back_ground/stu/land/live4.jpg,http://www.image-server.example/images/back_ground/stu/land/live5.jpg,http://www.image-server.example/images/back_ground/stu/land/live6.jpg,http://www.image-server.example/images/back_ground/stu/land/live7.jpg,http://www.image-server.example/images/back_ground/stu/land/live8.jpg,http://www.image-server.example/images/back_ground/stu/land/live9.jpg";
    /** 背景画像のURL */
    public static final String IMAGE_URL = "http://www.image-server.example/images/back_ground/stu/live1.jpg,http://www.image-server.example/images/back_ground/stu/live2.jpg,http://www.image-server.example/images/back_ground/stu/live3.jpg,http://www.image-server.example/images/back_ground/stu/live4.jpg,http://www.image-server.example/images/back_ground/stu/live5.jpg,http://www.image-server.example/images/back_ground/stu/live6.jpg,http://www.image-server.example/images/back_ground/stu/live7.jpg,http://www.image-server.example/images/back_ground/stu/live8.jpg,http://www.image-server.example/images/back_ground/stu/live9.jpg";
    /** 評価ダイヤログのキー */
    public static final String HYOKA_DIALOG_KEY = "hyoka_dialog1";
    /** 検索用DBのファイル名 */
    public static final String KENSAKU_DB_NAME = "search_member_stu.db";

    /** お知らせRSSのアドレス **/
    public static final String NEWS_RSS_URL = "http://www.data-server.example/php/STU/FILE/news_list.txt";//お知らせ
    /** インスタグラムRSSのアドレス */
    public static final String INSTAGRAM_RSS_URL = "http://www.data-server.example/php/STU/FILE/instagram_list.txt";//インスタ
    /** ツイートRSSのアドレス */
    public static final String TWITTER_RSS_URL = "http://www.data-server.example/php/STU/FILE/twitter_list.txt";//ツイート

    /** HP URL */
    public enum URL_CONST {
        /**
         * Values named with HEAD or BACK are partial addresses or extensions rather than complete
         * pages; TEAM_STU_PAGE_URL and KENKYUSEI_PAGE_URL are the only entries that already end in
         * .html.
         */
        BIG_ICON_HEAD("http://www.image-server.example/icon_image/stu/"),
        PNG_KAKUCHOSHI(".png"),//pngの拡張子
        IMAGE_URL_HEAD("http://www.image-server.example/images/stu/"),
        IMAGE_URL_HEAD_AKB("http://www.image-server.example/images/"),
        IMAGE_URL_BACK("/img_001.jpg"),
        PHOTO_IMAGE_URL_HEAD("http://www.image-server.example/html/stu/"),
        PHOTO_IMAGE_URL_BACK(".html"),
        TWITTER_URL_HEAD("https://mobile.twitter.com/"),
        PROFILE_URL_HEAD("http://www.data-server.example/web/profile_html/stu/html/"),
        PROFILE_URL_BACK(".html"),
        INSTAGRAM_URL_HEAD("https://www.instagram.com/"),
        GOOGLE_URL_HEAD("https://plus.google.com/"),
        TEAM_STU_PAGE_URL("http://www.data-server.example/web/member_html/STU/teamSTU.html"),
        KENKYUSEI_PAGE_URL("http://www.data-server.example/web/member_html/STU/kenkyusei.html"),
        /**
         * Unlike the other page addresses this value has neither a trailing slash nor an
         * extension, so any text appended to it extends the file name itself.
         */
        SOTSUGYOSEI_PAGE_URL_HEAD("http://www.data-server.example/web/member_html/STU/sotsugyosei");

        private final String str;

        URL_CONST(String s){
            str = s;
        }

        /**
         * Returns the stored fragment unchanged; nothing here joins HEAD and BACK pieces, so the
         * caller does the concatenation.
         */
        public String getStr(){
            return str;
        }
    }


    /** SNS種別 */
    public static final String SNS_KIND_BLOG = "ブログ";
    public static final String SNS_KIND_GOOGLE = "Google+";
    public static final String SNS_KIND_TWITTER = "Twitter";
    public static final String SNS_KIND_INSTAGRAM = "Instagram";
    /**
     * Kept as a String rather than a number, so it is compared with the other SNS kinds by string
     * equality.
     */
    public static final String SNS_KIND_755 = "755";

    /** メニューのタグ */
    public static String[] getDefaultMenuTag(boolean existsKenkyusei) {
        // A new array is built on each call, so callers may modify it. With existsKenkyusei true
        // there are five entries and 研究生 sits at index 1; with false there are four, so 検索 is at
        // index 3 in the first case and at index 2 in the second.
        if (existsKenkyusei) {
            String[] defaultMenuTag = new String[5];
            defaultMenuTag[0] = "STU48メンバー";
            defaultMenuTag[1] = "研究生";
            defaultMenuTag[2] = "卒業生";
            defaultMenuTag[3] = "検索";
            defaultMenuTag[4] = "次のメニューへ";
            return defaultMenuTag;
        } else {
            String[] defaultMenuTag = new String[4];
            defaultMenuTag[0] = "STU48メンバー";
            defaultMenuTag[1] = "卒業生";
            defaultMenuTag[2] = "検索";
            defaultMenuTag[3] = "次のメニューへ";
            return defaultMenuTag;
        }
    }

    /**
     * Always four entries, whatever existsKenkyusei is; the reference is final, but as with any
     * Java array its elements could still be reassigned.
     */
    public static final String[] NEXT_MENU_TAG = new String[]{
            "STU" + "ニュース",
            "STU Twitter",
            "STU Instagram",
            "元のメニューへ"
    };

    /** 検索時の条件内容 */
    public static String[] getKensakuJoken(boolean existsKenkyusei) {
        // Index 0 is 選択しない in both cases. With existsKenkyusei true there are four entries and 卒業生
        // is at index 3; with false there are three and 卒業生 is at index 2, so callers should match
        // on text, not position.
        if (existsKenkyusei) {
            String[] kensakuJoken = new String[4];
            kensakuJoken[0] = "選択しない";
            kensakuJoken[1] = "チームSTU";
            kensakuJoken[2] = "研究生";
            kensakuJoken[3] = "卒業生";
            return kensakuJoken;
        } else {
            String[] kensakuJoken = new String[3];
            kensakuJoken[0] = "選択しない";
            kensakuJoken[1] = "チームSTU";
            kensakuJoken[2] = "卒業生";
            return kensakuJoken;
        }
    }

    /**
     * The two entries have the same text as SNS_KIND_TWITTER and SNS_KIND_INSTAGRAM, so
     * comparisons between these labels and those constants by equals succeed.
     */
    public static final String[] OSHIMEN_JANRU = new String[]{
            "Twitter",
            "Instagram"
    };
}
