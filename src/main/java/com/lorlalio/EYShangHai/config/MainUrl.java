/*
 * Collects the server addresses the app calls: a PHP script front, where most entries are one
 * script plus a command query parameter, and a Java API under /api/ggapp, /api/flight and an order
 * path. Nearly all strings are joined at class load from the private domain constants, which now
 * share one address, so editing a domain moves every address built on it. Integer request codes
 * sit alongside, and a few fields are not final and can be reassigned at run time. Two helpers
 * turn relative image paths into full URLs, and one builds a flight paging URL.
 */
package com.lorlalio.EYShangHai.config;

import com.lorlalio.EYShangHai.utils.util.StringUtils;

public final class MainUrl {
	
	/**
	 * A fixed literal, not built from the domain constants, so editing the domains does not change
	 * it.
	 */
	public static final String WEB_VIEW_ALL_COMMENT = "http://dummy.morecomment.com";
	
	/**
	 * The three domains hold the same address, and only PHP_DOMAIN is public. The flight addresses
	 * below join JAVA_DOMAIN rather than FLIGHT_DOMAIN, so they follow JAVA_DOMAIN.
	 */
	public  static final String PHP_DOMAIN = "http://203.0.113.10";
	private static final String JAVA_DOMAIN = "http://203.0.113.10";
	private static final String FLIGHT_DOMAIN = "http://203.0.113.10";
	
	/**
	 * Not final, unlike the constants around it. Both image helpers read it on each call, so
	 * assigning a new prefix at run time changes what they return from then on; it starts equal to
	 * PHP_DOMAIN.
	 */
	public static String URL_IMG_PREFIX = PHP_DOMAIN;
	/**
	 * Bare host names without the scheme, kept apart from the full domain strings above.
	 */
	private static final String PHP_HOST = "203.0.113.10";
	private static final String JAVA_HOST = "203.0.113.10";
	private static final String FLIGHT_HOST = "203.0.113.10";
	private static final String PHP_CGI = "http://203.0.113.10/cgi";
	
	/**
	 * Final copies fixed when the class loads; later assignments to URL_IMG_PREFIX do not reach
	 * them.
	 */
	public static final String URL_JAVA_IMG_PREFIX = JAVA_DOMAIN;
	public static final String URL_PHP_IMG_PREFIX = PHP_DOMAIN;
	
	/**
	 * The domain plus /api/flight; URL_GET_FLIGHT adds /fetch to it.
	 */
	public static final String FLIGHT_BUSINESS = JAVA_DOMAIN + "/api/flight";
	
	/**
	 * JAVA_BUSINESS is the common root of the /api/ggapp endpoints. PHP_BUSINESS is the one script
	 * that the PHP entries below call, and most of them add ?command=... to pick the action.
	 */
	public static final String JAVA_BUSINESS = JAVA_DOMAIN + "/api/ggapp";
	public static final String PHP_BUSINESS = PHP_DOMAIN + "/cgi/epaytripMain.php";
	
	private static final String FLIGHT_API = JAVA_DOMAIN + "/api";
	private static final String JAVA_API = JAVA_DOMAIN + "/api";
	
	// 请求码
	public static final int CODE_APPLICATION_FOR_REFUND = 16007;
	/**
	 * Request codes sit in two blocks: the 16000s cover orders, payment sign, refund, cancel and
	 * KEFU data, and the 15000s cover the rest. With CODE_GET_POI_JAVA (15008) and
	 * CODE_GET_EXCHANGE (15023) further down, they fill 15000 to 15032 and 16001 to 16009 with no
	 * value used twice, so a new code should take an unused value such as 15033 or 16010.
	 */
	public static final int CODE_CANCLE_SINGLE_ORDERS = 16008;
	public static final int CODE_COPY_TRIP = 15012;
	public static final int CODE_GET_AIRPORT_CITY_CN = 15001;
	public static final int CODE_GET_AIRPORT_CITY_JP = 15000;
	public static final int CODE_GET_ALL_OF_MY_ORDERS = 16001;
	public static final int CODE_GET_ALL_OF_MY_ORDERS_COUNT = 16005;
	public static final int CODE_GET_APP_UPDATE = 15024;
	public static final int CODE_GET_BOOKING_ORDERS = 16003;
	public static final int CODE_GET_COMPLETE_ORDERS = 16004;
	public static final int CODE_GET_CURRENCY_URL = 15016;
	public static final int CODE_GET_FAVORITEPOI = 15011;
	public static final int CODE_GET_GOODS = 15021;
	public static final int CODE_GET_HOT_AREA = 15002;
	public static final int CODE_GET_KEFU_DATA = 16009;
	public static final int CODE_GET_MORE_GOODS = 15020;
	public static final int CODE_GET_PAY_SIGN = 16006;
	public static final int CODE_GET_POI_COUPON = 15029;
	public static final int CODE_GET_RECOMMEND_LIST = 15025;
	public static final int CODE_GET_REQUEST_ATM = 15027;
	public static final int CODE_GET_REQUEST_EXCITIINGACTI = 15031;
	public static final int CODE_GET_REQUEST_NEAR = 15028;
	public static final int CODE_GET_REQUEST_TRAVELTRIP = 15030;
	public static final int CODE_GET_REQUEST_WC = 15026;
	public static final int CODE_GET_SINGLE_ORDERS = 16002;
	public static final int CODE_GET_TICKET_BY_POPULAR_CITY = 15017;
	public static final int CODE_GET_TICKET_CITY = 15018;
	public static final int CODE_GET_TICKET_DETAIL = 15019;
	public static final int CODE_GET_TRAVEL_SORT_POI = 15032;
	public static final int CODE_GET_TRIP_BY_SEQ = 15004;
	public static final int CODE_GET_URL_IMG = 15015;
	public static final int CODE_POST_CREATE_UPDATE_TRIP = 15003;
	public static final int CODE_POST_DELETE_TRIP = 15005;
	public static final int CODE_POST_ORDER_CREAT = 15022;
	public static final int CODE_POST_UPDATE_TRAVEL_DETAIL = 15007;
	public static final int CODE_SEARCH_POI_FOR_CAT = 15009;
	public static final int CODE_SEARCH_POI_FOR_NEAR = 15010;
	public static final int CODE_SEARCH_POI_FOR_SEARCH = 15006;
	public static final int CODE_SET_ZAN = 15014;
	public static final int CODE_SET_ZAN_JAVA = 15013;
	
	
	/**
	 * 字符串转换，如果没有域名加一个域名
	 */
	public static final String UrlPhpImgAll(String url) {
		// Returns url unchanged when StringUtils.isEmpty(url) holds or when url starts with
		// "http", which also covers "https". Any other string is joined straight onto
		// URL_IMG_PREFIX with no slash added. So "/img/a.jpg" becomes the prefix plus /img/a.jpg,
		// while "img/a.jpg" is glued to the host with no separator; relative paths must therefore
		// begin with "/".
		return (StringUtils.isEmpty(url) || url.startsWith("http")) ? url
				: URL_IMG_PREFIX + url;
	}

	/**
	 * 字符串转换，如果没有域名加一个域名
	 */
	public static final String UrlJavaImgAll(String url) {
		// Uses the same test and the same URL_IMG_PREFIX as UrlPhpImgAll, so both helpers return
		// identical strings for any input, and the same slash rule applies.
		return (StringUtils.isEmpty(url) || url.startsWith("http")) ? url
				: URL_IMG_PREFIX + url;
	}

	/**
	 * Not final, like poiIsZan, poiStars, popCity and hotWord, so these five addresses can be
	 * reassigned at run time while the final ones cannot.
	 */
	public static String URL_GET_HOT_CITY = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getHotSpotsList";

	/**
	 * command=getUser
	 */
	public static final String LOGIN_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getUser";

	/**
	 * REGISTER_URL, COMMENT_URL, CHANGE_PW_URL, MyZan and CHANGE_MYSELF_INFO_URL are the bare
	 * script with no command parameter, so the command is not part of these addresses.
	 */
	public static final String REGISTER_URL = PHP_DOMAIN + "/cgi/epaytripMain.php";

	public static final String COMMENT_URL = PHP_DOMAIN + "/cgi/epaytripMain.php";

	public static final String AGREEMENT_URL = PHP_DOMAIN + "/cgi/cgi/personalInformation.php";

	
	/*
	 * 获取app更新信息
	 */
	public static final String URL_GET_APP_UPDATE = JAVA_DOMAIN + "/api/ggapp/comm/getAppUpdateMsg";
	

	/**
	 * BIND_MAIL and BIND_TEL hold the same strings as REGISTER_GET_VC_BY_EMAIL_URL and
	 * REGISTER_GET_VC_BY_PHONE_URL below. Each is still its own constant, so an edit to one does
	 * not carry over to its twin.
	 */
	public static final String BIND_MAIL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=sendMailByReg";

	public static final String BIND_TEL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=sendTelByReg";

	/**
	 * 最新版本
	 */
	public static final String GET_NEW_VERSION_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getVersionsAndUrl";
	
	/**
	 * 获取POI JAVA接口
	 */
	public static final String URL_GET_POI_JAVA = JAVA_DOMAIN + "/api/ggapp/discovery/getPoiId";
	
	/**
	 * 按分类获取POI
	 */
	public static final String URL_SEARCH_POI_FOR_CAT = JAVA_DOMAIN + "/api/ggapp/discovery/getPoiFeater";
	
	/**
	 * 获取我的关注
	 */
	public static final String URL_GET_FAVORITEPOI_JAVA = JAVA_DOMAIN + "/api/ggapp/poi/me/getFavoritePoi";
	
	/**
	 * 修改POI收藏
	 */
	public static final String URL_SET_ZAN_JAVA = JAVA_DOMAIN + "/api/ggapp/poi/me/updateFavoritePoi";
	
	/**
	 * 搜索框POI查询
	 */
	public static final String URL_SEARCH_POI_FOR_SEARCH = JAVA_DOMAIN + "/api/ggapp/discovery/getSelfquery";

	public static final String URL_SEARCH_POI_FOR_NEAR = JAVA_DOMAIN + "/api/ggapp/discovery/getNearPoi";

	public static final String GET_CURRENCY_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getCurrency";

	/**
	 * Ends in uid=, so the user id is appended directly: a uid of 42 gives
	 * ...test.php?command=gupic&uid=42. It calls a different script path, /map/db/test.php, from
	 * the other PHP entries.
	 */
	public static final String GET_MY_PHOTO_URL = PHP_DOMAIN + "/map/db/test.php?command=gupic&uid=";

	public static final String GET_VC_BY_EMAIL_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=sendMailByForget";

	public static final String GET_VC_BY_PHONE_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=sendTelByForget";

	public static final String REGISTER_GET_VC_BY_EMAIL_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=sendMailByReg";

	public static final String REGISTER_GET_VC_BY_PHONE_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=sendTelByReg";

	public static final String RESET_PW_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=setPassword";

	public static final String CHANGE_PW_URL = PHP_DOMAIN + "/cgi/epaytripMain.php";

	public static final String GET_FOCUS_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getmAttention";

	public static final String GET_COUNTY_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getMypoint";

	/*
	 * 获取机场城市
	 */
	public static final String URL_GET_AIRPORT_CITY = JAVA_DOMAIN + "/api/ggapp/comm/getAirport";
	/*
	 * 根据热门城市获取商品
	 */
	public static final String URL_GET_TICKET_BY_POPULAR_CITY = JAVA_DOMAIN + "/api/ggapp/goods/getGoodsByPopularCity";
	/*
	 * 获取当地服务门票城市列表接口
	 */
	public static final String URL_GET_TICKET_CITY = JAVA_DOMAIN + "/api/ggapp/comm/getServiceCity";
	
	/**
	 * 请求飞机
	 */
	public static final String URL_GET_FLIGHT = FLIGHT_BUSINESS + "/fetch";
	
	/**
	 * 请求详细信息
	 */
	public static final String URL_GET_TICKET_DETAIL = JAVA_DOMAIN + "/api/ggapp/goods/getGoodsDetail";

	/**
	 * URL_GET_GOODS and URL_GET_MORE_GOODS share the /api/ggapp/goods/ path with the ticket-detail
	 * and popular-city entries above.
	 */
	public static final String URL_GET_GOODS = JAVA_DOMAIN + "/api/ggapp/goods/getGoods";
	/*
	 * 获取更多商品
	 */
	public static final String URL_GET_MORE_GOODS = JAVA_DOMAIN + "/api/ggapp/goods/getMoreGoods";

	/**
	 * 订单生成
	 */
	public static final String URL_POST_ORDER_CREAT = JAVA_DOMAIN + "/api/ggapp/order/me/create";
	
	/**
	 * 申请退款
	 */
	public static final String URL_APPLICATION_FOR_REFUND = JAVA_DOMAIN + "/api/ggapp/order/me/applyRefund";
	
	/**
	 * 获取POI详细
	 */
	public static final int CODE_GET_POI_JAVA = 15008;
	
	/**
	 * 获取symbol和汇率
	 */
	public static final int CODE_GET_EXCHANGE = 15023;
	public static final String URL_GET_EXCHANGE = JAVA_DOMAIN + "/api/ggapp/comm/getExchange";

	// 获取更多航班
	public static final String URL_GET_MORE_FLIGH = JAVA_DOMAIN + "/api/flight/polling";
	
	// 推荐行程
	public static final String URL_GET_RECOMMEND_TRIP = JAVA_DOMAIN + "/api/ggapp/travel/getRecommendTravels";
	
	// 转存 更新行程（包括自动创建行程）
	public static final String URL_POST_UPDATE_TRIP = JAVA_DOMAIN + "/api/ggapp/travel/me/updateMaster";
	
	// 转存 更新行程（包括自动创建行程）
	public static final String URL_POST_UPDATE_TRIP_HAVA_IMAGE = JAVA_DOMAIN + "/api/ggapp/travel/me/updateMasterAndUplaodCover";
	
	// 转存 创建行程
	public static final String URL_POST_CREATE_UPDATE_TRIP = JAVA_DOMAIN + "/api/ggapp/travel/me/createMaster";
	
	// 转存 获取行程 根据seq
	public static final String URL_GET_TRIP_BY_SEQ = JAVA_DOMAIN + "/api/ggapp/travel/me/getUserTravelDetail";

	// 转存 更新行程详细
	public static final String URL_POST_UPDATE_TRAVEL_DETAIL = JAVA_DOMAIN + "/api/ggapp/travel/me/updateUserTravelDetail";
	
	// 转存 更新行程排序
	public static final String URL_TRAVEL_SORT_POI = JAVA_DOMAIN + "/api/ggapp/travel/sortPoi";
	
	
	// 转存 搜索单个行程
	public static final String URL_SEARCH_TRAVE_JAVA = JAVA_DOMAIN + "/api/ggapp/travel/getByTravelName";
	
	
	// 转存 我的行程 根据id
	public static final String URL_GET_MY_TRIP = JAVA_DOMAIN + "/api/ggapp/travel/me/getUserTravels";

	// 转存 我喜欢的行程
	public static final String URL_GET_MY_LIKE_TRIP = JAVA_DOMAIN + "/api/ggapp/travel/me/getFavorite";
	
	
	// 转存 删除我的行程 根据id
	public static final String URL_POST_DELETE_TRIP = JAVA_DOMAIN + "/api/ggapp/travel/me/delete";
	
	// 转存 复制行程
	public static final String URL_COPY_TRIP_JAVA = JAVA_DOMAIN + "/api/ggapp/travel/me/copyTravelInfo";
	
	// 转存 更新行程收藏
	public static final String URL_POST_TRIP_LIKE_SET = JAVA_DOMAIN + "/api/ggapp/favorite/travel";

	
	// 获取图片前缀地址
	public static final String URL_GET_URL_IMG_PREFIX = JAVA_DOMAIN + "/api/ggapp/comm/getImageurl";
	
	// 获取KEFU数据接口
	public static final String URL_GET_KEFU_DATA = JAVA_DOMAIN + "/api/ggapp/comm/kvContents";
	
	
	public static final String URL_WEB_VIEW = JAVA_DOMAIN + "/api/ggapp/preview/travelDetail";
	
	// 获取附近厕所
	public static final String URL_GET_NEARBY_WC = JAVA_DOMAIN + "/api/ggapp/discovery/getNearToiletPoi";
	
	//获取附近ATM
	public static final String URL_GET_NEARBY_ATM = JAVA_DOMAIN + "/api/ggapp/discovery/getNearATMPoi";
	
	//获取优惠列表
	public static final String URL_GET_POI_COUPON = JAVA_DOMAIN + "/api/ggapp/discovery/getPoiDiscount";

		
	//拿到POI收藏列表卡片内容与点击收藏获取POI信息
	public static final String URL_GET_POI_OTHER_INFO = JAVA_DOMAIN + "/api/ggapp/poi/me/getPoiUser";
	
	
	/**
	 * Private root for the order endpoints. It ends in "/", so each suffix below is added with no
	 * leading slash: URL_ORDERS + "queryCount" gives the domain plus
	 * /api/ggapp/order/me/queryCount. The create and applyRefund addresses further up spell the
	 * same path out in full and do not use this root.
	 */
	private static final String URL_ORDERS = JAVA_DOMAIN + "/api/ggapp/order/me/";
	
	//获取全部订单数量
	public static final String URL_GET_ALL_OF_MY_ORDERS_COUNT = URL_ORDERS + "queryCount";
	
	//获取预定发货成功订单列表
	public static final String URL_GET_BOOKING_ORDERS =URL_ORDERS + "queryReservation";
	
	//获取完成订单列表
	public static final String URL_GET_COMPLETE_ORDERS = URL_ORDERS + "queryComplete";
	
	//获取单个订单信息
	public static final String URL_GET_SINGLE_ORDERS = URL_ORDERS + "queryOne";
	
	//获取全部订单列表
	public static final String URL_GET_ALL_OF_MY_ORDERS = URL_ORDERS + "queryAll";
	
	//取消单个订单
	public static final String URL_CANCLE_SINGLE_ORDERS = URL_ORDERS + "cancel";
	
	//获取精彩活动 内容
	public static final String EXCITIING_ACTI_URL = JAVA_DOMAIN +"/api/ggapp/epaytripMain.php";
	
	//获取特色游 内容
	public static final String TRAVEL_TRIP_URL = JAVA_DOMAIN + "/api/ggapp/discovery/getResortsInfo";
	
	/**
	 * 热门POI列表
	 */
	public static final String POPPOI = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getHotPoiList";
	/**
	 * poiIsZan and poiStars hold the same command, getFavAndZanStatus, and both are non-final.
	 */
	public static String poiIsZan = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getFavAndZanStatus";
	
	public static String poiStars = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getFavAndZanStatus";

	/***
	 * 获取所有的关注、收藏、点赞
	 */
	public static final String  COMMENT_LOAD_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getCollect";
	
	
	/**
	 * A full literal, not built from PHP_DOMAIN, so it stays the same when the domains are edited.
	 */
	public static final String  DOWNLOAD_OTHER_APP_URL = "http://203.0.113.10/map/apk/android_epaytrip.apk";
	
	/*
	 * 移动的热门城市
	 */
	public static String popCity = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getPopCityList";
	
	/*
	 * 热词
	 */
	public static String hotWord = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getHotWords";
	
	/***
	 * 搜索所有的关注、收藏、点赞内容
	 */
	public static final String  MyZan = PHP_DOMAIN + "/cgi/epaytripMain.php";
	
	
	/*
	 * 获取我的评论
	 */
	public static final String  GET_MYSELF_COM_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getmInpress";
	/**
	 * Same address as GET_MYSELF_COM_URL above, but as a separate constant, so changing one leaves
	 * the other as it is.
	 */
	public static final String  MY_COMMENTS = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getmInpress";
	/**
	 * 获取自由行信息
	 */
	public static final String GET_SURVEY_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getDataList";
	/**
	 * 获取问卷调查内容
	 */
	public static final String GET_SURVEY_DETAIL_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getDataInfomation";
	/**
	 * 提交 评论信息
	 */
	public static final String GET_SURVEY_DETAIL_COM_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getInpress";
	/**
	 * 获取数据
	 */
	public static final String GET_DATA_LIST_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getData";
	
	/**
	 * 我想去的列表
	 */
	public static final String GET_MYSELF_COM_WANTTO_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getmDataList&wantto=1";
	
	// 我去过的列表
	public static final String GET_MYSELF_COM_GONE_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getmDataList&goto=1";
	/*
	 * 获取会员信息
	 */
	public static final String GET_MYSELF_INFO = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getUserInfo";

	/**
	 * 设置想去 / 去过
	 */
	public static final String SET_WANT_GO_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=setWantto";
	/**
	 * SET_WANT_GO_URL and SET_GOTO_URL differ only in the command value, setWantto versus setGoto.
	 */
	public static final String SET_GOTO_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=setGoto";
	
	
	/**
	 * 个人信息
	 */
	public static final String CHANGE_MYSELF_INFO_URL = PHP_DOMAIN + "/cgi/epaytripMain.php";
	
	public static final String URL_GET_PAY_SIGN = JAVA_DOMAIN + "/api/ggapp/payment/alipay/sign";
	
	
	/**
	 * Joins the polling root, the key as a path segment and the page number as a query: key "abc"
	 * with needCount 2 gives URL_GET_MORE_FLIGH + "/abc?pageindex=2". Neither part is URL-encoded,
	 * so a key holding "/", "?" or spaces changes the address's shape, and a null key becomes the
	 * text "null".
	 */
	public static final String UrlGetMoreFlight (String key, int needCount){
		return URL_GET_MORE_FLIGH +"/" + key + "?" + "pageindex=" + needCount;

	}

	/**
	 * 增加收藏
	 */
	public static final String ADDCOMMENT_LOAD_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=addCollect";
	
	
	/**
	 * 攻略点赞
	 */
	public static final String SET_FLAG_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=setZan";
	
	
	/*
	 * 点赞
	 */
	public static final String URL_SET_ZAN = PHP_DOMAIN + "/cgi/epaytripMain.php?command=setZan";

	/**
	 * 获取最新策略数据
	 */
	public static final String STRATEGY_REQUEST_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getPlanList";
	/**
	 * 显示策略详细内容
	 */
	public static final String STRATEGY_LOAD_URL = PHP_DOMAIN  + "/cgi/epaytripMain.php?command=getmData";
	/**
	 * 获取主题详细内容
	 */
	public static final String INTRODUCE_LOAD_URL = PHP_DOMAIN + "/cgi/get_theme_detail.php?theme_id=";

	/**
	 * These four end in a slash, so a name appended to them is placed inside that folder: NEWS_URL
	 * plus "a.html" gives the domain plus /epaytrip/news/a.html.
	 */
	public static final String GET_NATIVE_URL = PHP_DOMAIN + "/epaytrip/souvenir/";
	
	public static final String NEWS_URL = PHP_DOMAIN  + "/epaytrip/news/";

	public static final String STRATEGY_URL = PHP_DOMAIN  +"/epaytrip/plan/";
	
	public static final String EVENT_AREA_URL = PHP_DOMAIN  +"/epaytrip/events_area/";
	
	public static final String GET_COUPON_URL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getCoupon";
	
	/*
	 * 获取系统设置页面中的内容
	 */
	public static final String  LOG_OFF_ON = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getSystemSetting";
			
	/** 
	 * 推荐中页面
	 */
	public static final String RECOMMEND_LIST = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getTopRecomList";
	/**
	 * 获取阅读数和喜欢数
	 */
	public static final String RECOMMEND_DETAIL_LIKE_READ_NUM = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getReadAndLikeCount";
	/**
	 * 显示详细内容
	 */
	public static final String RECOMMEND_DETAIL = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getRecomDetail";
	
	/**
	 * 推荐详细内容中添加喜欢
	 */
	public static final String RECOMMEND_DETAIL_ADD_LIKE = PHP_DOMAIN + "/cgi/epaytripMain.php?command=addToLike";
	
	/**
	 * 推荐详细内容中添加评论
	 */
	public static final String RECOMMEND_DETAIL_WRITE_COMM = PHP_DOMAIN + "/cgi/epaytripMain.php?command=addThemeComment";
	/**
	 * 显示当前详细内容的所有评论
	 */
	public static final String RECOMMEND_DETAIL_ALL_COMMENT = PHP_DOMAIN + "/cgi/epaytripMain.php?command=getThemeComment";
	
	/**
	 * 推荐搜索功能
	 */
	public static final String RECOMMEND_SEARCH = PHP_DOMAIN + "/cgi/epaytripMain.php?command=searchRec";
}
