/*
 * Turns each REQCODE into a numeric request code with a single switch. A list request and its
 * _REFRESH twin share one number, as do several paired actions. The REQCODE itself, not this
 * number, is what tells such pairs apart.
 */
package com.misarix.coach.data;

public class ReqUtil {
    /**
     * A null reqCode throws NullPointerException at the switch, as Java does for any switch on a
     * null enum.
     */
    public final static int getCode(REQCODE reqCode) {
        // Stays -1 for any REQCODE without a case here, so an unmapped kind yields -1 rather than
        // an error.
        int code = -1;
        switch (reqCode) {
            case LOGOUT:
                code = 2000;
                break;
            case UPDATE_VERSION:
                code = 1999;
                break;
            case GET_VALCODE:
                code = 2001;
                break;
            case REGISTER:
                code = 2002;
                break;
            case LOGIN:
                code = 2003;
                break;

            // A case with no break falls through, so GZ_COACH and GZ_COACH_CANCER both get 2004.
            case GZ_COACH:
            case GZ_COACH_CANCER:
                code = 2004;
                break;

            case CHANGE_PWD:
                code = 2005;
                break;

            // COACH_LIST_REFRESH falls through to the same 2007 as COACH_LIST.
            case COACH_LIST:
            case COACH_LIST_REFRESH:
                code = 2007;
                break;
            case COACH_INFO:
                code = 2008;
                break;
            case COACH_LESSON_LIST:
                code = 2009;
                break;

            case COMMENT_LIST:
            case COMMENT_LIST_REFRESH:
                code = 2010;
                break;

            case GYMNASIUM_LIST:
            case GYMNASIUM_LIST_REFRESH:
                code = 2011;
                break;
            case GYMNASIUM_INFO:
                code = 2012;
                break;
            // ZAN_COACH and ZAN_COACH_CANCER likewise share 2013.
            case ZAN_COACH:
            case ZAN_COACH_CANCER:
                code = 2013;
                break;
            // 场馆
            case COMMON:
                code = 2044;
                break;
            case SPORT_ITEM:
                code = 2045;
                break;
            case GYMNASIUM_TIME:
                code = 2016;
                break;

            case COACH_COMMENT:
                code = 2017;
                break;

            // The PK list, PK_MY and PK rank kinds each pair with a _REFRESH case, giving 2019,
            // 2021 and 2022.
            case PK_LIST:
            case PK_LIST_REFRESH:
                code = 2019;
                break;
            case ORDER_SUBMIT:
                code = 2020;
                break;
            case PK_MY:
            case PK_MY_REFRESH:
                code = 2021;
                break;

            case PK_RANK_LIST:
            case PK_RANK_LIST_REFRESH:
                code = 2022;
                break;
            case PK_ORDER:
                code = 2023;
                break;
            case LESSON_INFO:
                code = 2024;
                break;
            case LESSON_INFO_1TO1:
                code = 2025;
                break;
            case LESSON_ORDER:
                code = 2026;
                break;
            // PK_ORDER_AGREE and PK_ORDER_REFUSE share 2027.
            case PK_ORDER_AGREE:
            case PK_ORDER_REFUSE:
                code = 2027;
                break;

            case USERINFO:
                code = 2028;
                break;

            case FEEDBACK:
                code = 2059;
                break;

            // 场馆
            case ORDER_INFO:
                code = 2050;
                break;
            // COACH_ORDER_INFO and COACH_ORDER_LIST take codes in the 3000s, while ORDER_INFO and
            // ORDER_LIST take codes in the 2000s.
            case COACH_ORDER_INFO:
                code = 3017;
                break;

            case ORDER_CONFIRM:
                code = 2047;
                break;
            case ORDER_LIST:
            case ORDER_LIST_REFRESH:
                code = 2043;
                break;
            case COACH_ORDER_LIST:
            case COACH_ORDER_LIST_REFRESH:
                code = 3016;
                break;
            case REFUND_PROGRESS:
                code = 2052;
                break;
            case REFUND:
                code = 2049;
                break;

            //活动
            case ACTIVE_LIST:
            case ACTIVE_LIST_REFRESH:
                code = 2030;
                break;
            case ACTIVE_SIGNUP:
                code = 2031;
                break;
            case ACTIVE_CREATE:
                code = 2032;
                break;

            case PK_INFO:
                code = 2034;
                break;

            // 赛事
            case MATCH_LIST:
            case MATCH_LIST_REFRESH:
                code = 2035;
                break;
            case MATCH_INFO:
                code = 2036;
                break;
            case MATCH_PLAY:
            case MATCH_PLAY_REFRESH:
                code = 2037;
                break;
            case MATCH_SIGNUP:
                code = 2038;
                break;

            // 消息
            case MSG_LIST:
            case MSG_LIST_REFRESH:
                code = 2042;
                break;

            case PREFERENTIAL_LIST:
            case PREFERENTIAL_LIST_REFRESH:
                code = 2053;
                break;
            case LESSON_LIST:
            case LESSON_LIST_REFRESH:
                code = 2054;
                break;

            case UPDATE_INFO:
                code = 2055;
                break;

            // MSG_CLEAN_ALL and MSG_CLEAN share 2056.
            case MSG_CLEAN_ALL:
            case MSG_CLEAN:
                code = 2056;
                break;
            case MSG_HOME:
                code = 2057;
                break;

            case SPORT_TYPE_SET:
                code = 2058;
                break;
            //教练
            case COACH_S_LESSON_LIST:    //获取教学
            case COACH_S_LESSON_LIST_REFRESH:
                code = 3001;
                break;

            case COACH_LESSON_INFO:    //获取教学单个信息
                code = 3003;
                break;

            case LESSON_CREATE:    //创建教学
                code = 3004;
                break;

            case HOME_PAGE:
            case HOME_PAGE_REFRESH:
                code = 3006;
                break;

            case CERTIFICATE:   //资质认证
                code = 3007;
                break;
            case CERTIFICATE_GET:
                code = 3008;
                break;
            case SEL_ORDER:
                code = 3009;
                break;
            case WALLET:
                code = 3010;
                break;
            case BANK_LIST:
                code = 3011;
                break;
            // CASH_INFO gives 3013 and is listed before BIND_CARD's 3012; case order does not
            // change results, since each case sets its own value.
            case CASH_INFO:
                code = 3013;
                break;
            case BIND_CARD:
                code = 3012;
                break;
            case CASH:
                code = 3014;
                break;

            case CHECK_ORDER:
                code = 3015;
                break;
        }
        // Example: LESSON_LIST_REFRESH falls through to code = 2054 and breaks, so 2054 is
        // returned.
        return code;
    }

}
