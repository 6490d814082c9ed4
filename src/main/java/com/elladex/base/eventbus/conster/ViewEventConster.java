package com.elladex.base.eventbus.conster;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants inlined
 * into callers. Changing a value needs callers recompiled too. Values run 0xE001–0xE065, and the
 * next unused one is 0xE066.
 */
public interface ViewEventConster {
    /**
     * This is the only negative code and lies outside the 0xE0xx range. It differs from
     * VIEWEVENT_TOKEN_EXPIRED (0xE00A), so a handler checking one token-expiry code does not react
     * to the other.
     */
    int VIEWEVENT_TOKEN_EXPIRE = -2;
    int VIEWEVENT_GOTO_LOGIN_ACTIVITY = 0xE001;
    int VIEWEVENT_IM_CONNECTED = 0xE002;//IM连接成功
    int VIEWEVENT_IM_CONNECTTING = 0xE003;//正在连接IM
    int VIEWEVENT_IM_DISCONNECT = 0xE004;//IM断开连接
    int VIEWEVENT_IM_KILLDISCONNECT = 0xE005;//IM被踢，强制下线
    int VIEWEVENT_UPDATE_USER_MONEY = 0xE006;//更新用户金额
    int VIEWEVENT_CLICK_PHOTO_CAMERA_BUTTON = 0xE007;//点击拍照按钮
    int VIEWEVENT_MISSION_STATUS_CHANGED = 0xE008;//任务状态变化
    int VIEWEVENT_MISSION_ADD = 0xE009;//添加任务
    int VIEWEVENT_TOKEN_EXPIRED = 0xE00A;//token过期
    int VIEW_MESSAGE_REGISTERED = 0xE00B;//注册
    /**
     * 用于刷新单个设备信息从数据库获取分享者昵称再显示到相机列表
     */
    int VIEW_MESSAGE_MODIFY_SUCCESS = 0xE00C;//修改用户信息用于
    int VIEW_MESSAGE_QR_TEXT = 0xE00D;
    int VIEW_MESSAGE_RESET_PASS = 0xE00E;//用于重置密码界面是否可点击
    int VIEW_MESSAGE_SCREENSHOTS = 0xE00F;//用于显示截屏
    int VIEW_MESSAGE_PLAYBACK = 0xE010;//点击播放开始播放
    int VIEW_MESSAGE_REVOLUTIONS = 0xE011;//点击显示比例
    int VIEW_MESSAGE_BIND_EQUIPMENT = 0xE012;//绑定设备
    int VIEW_MESSAGE_CHECKING_VERSION = 0xE013;//检测版本更新
    int VIEW_MESSAGE_ADD_LOCAL_DEVICE = 0xE014;//添加本地设备
    int VIEW_MESSAGE_GET_CHINNELIFO = 0xE015;//获取通道信息
    int VIEW_MESSAGE_MODIFTY_EQUIPMENT_NAME = 0xE016;//修改设备名称
    int VIEW_MESSAGE_CLOUD_ACCOUNT = 0xE017;//切换用户 需要关闭使用云帐号页面
    /**
     * Declared out of numeric order: 0xE019 and 0xE01A come before 0xE018 below.
     */
    int VIEW_MESSAGE_GIVEUP_PASS = 0xE019;//忘记密码
    int VIEW_MESSAGE_SET_PASSWORD_SUCCESS = 0xE01A;//设置密码成功
    int VIEW_MESSAGE_PASSWORD_CORRECT = 0xE018;//原始密码是否正确
    int VIEW_MESSAGE_SET_TEXT_PASSWORD_SUCCESS = 0xE01B;//设置文字密码成功
    int VIEW_MESSAGE_SET_GUEST_PASSWORD_SUCCESS = 0xE01C;//设置访客密码成功
    int VIEW_MESSAGE_REMOVEPASSWORD_SUCCESS = 0xE01D;//移除密码设置成功
    int VIEW_MESSAGE_LOGING_SINGLE_DEVICE = 0xE01E;//登录单个设备
    int VIEW_UPDATE_FILEMANAGER_VIODE_FRAGMENT = 0xE01F;//更新文件管理器视频Fragment
    int VIEW_UPDATE_FILEMANAGER_PIC_FRAGMENT = 0xE020;//更新文件管理器图片Fragment
    int VIEW_UPDATE_FAVORITES = 0xE021;//更新收藏
    int VIEW_MESSAGE_PALYBACK_CHANNELINFO = 0xE022;//播放时切换到另一个设备
    int VIEW_MESSAGE_PALYBACK_TIMES = 0xE023;//播放多次视频
    int VIEW_UPDATE_FILEMANAGER_FRAGMENT = 0xE024;//更新文件管理器
    /**
     * The four stream codes are 0xE025 third, 0xE026 aux, 0xE027 main and 0xE028 custom. Their
     * declaration order differs from their numeric order.
     */
    int VIEW_UPDATE_MALIU_THIRD = 0xE025;//第三码流
    int VIEW_UPDATE_MALIU_CUSTOM = 0xE028;//自定义码流
    int VIEW_UPDATE_MALIU_MAIN = 0xE027;//主码流
    int VIEW_UPDATE_MALIU_AUX = 0xE026;//辅码流

    /**
     * 0xE029 is skipped here and used later by VIEW_UPDATE_SEEKBAR_BRIGHTNESS.
     */
    int VIEW_CAMEAR_ADD_DEVICE = 0xE02A;//摄像机列表添加设备
    int VIEW_MENUVIEW_FOURSCREEN = 0xE02B;
    int VIEW_MENUVIEW_NINESCREEN = 0xE02C;
    int VIEW_MENUVIEW_SIXTEENSCREEN = 0xE02D;
    int VIEW_MENUVIEW_DELETE = 0xE02E;
    int VIEW_MENUVIEW_COLLECT = 0xE02F;
    int VIEW_MENUVIEW_YUNTAI_DIRECTION = 0xE030;//菜单栏云台方向
    int VIEW_MENUVIEW_YUNTAI_TURN = 0xE031;//菜单栏云台转动
    int VIEW_MENUVIEW_YUNTAI_FOCUS = 0xE032;//菜单栏事件变焦
    int VIEW_MENUVIEW_YUNTAI_PRESETTING = 0xE033;//菜单栏预置位
    int VIEW_LOGINUSER_AND_LOGINDEVICE = 0xE034;//成功登录用户和设备
    int VIEW_PLAYBACK_BY_TIME = 0xE035;//根据时间回放
    int VIEW_REFRESH_ALARMPUSH_LIST = 0xE036;//获取报警列表
    int VIEW_UPDATE_SEEKBAR_BRIGHTNESS = 0xE029;//更新亮度
    /**
     * 0xE038 is declared two lines below, after 0xE039.
     */
    int VIEW_PLAYCONTAINVIEW_ADDVIEW = 0xE037;//回放界面添加视频播放控件
    int VIEW_LOGIN_AFTER_EDIT_DEVICE = 0xE039;//修改设备后登录用户
    int VIEW_REFRESH_DEVICE_LIST = 0xE038;//刷新相机列表
    int VIEW_REMOVE_THE_TEXT_PASSWORD = 0xE03A;
    int VIEW_REMOVE_THE_GUEST_PASSWORD = 0xE03B;
    int VIEW_MESSAGE_LIVEONE_TIMES = 0xE03C;//实况播放一次视频
    int VIEW_SET_PORTRAIT = 0xE03D;//设置头像
    int VIEW_REFRESH_CAMEAR_LIST = 0xE03E;//刷新设备列表
    int VIEW_POST_DEVICE_DELETE = 0xE03F;//删除设备
    /**
     * 0xE040 is declared after 0xE041 and 0xE042.
     */
    int VIEW_DOUBLE_CLICK_PLAYING = 0xE041;//双击开始播放
    int VIEW_CLICK_PLAYING = 0xE042;//单击开始播放
    int VIEW_START_PLAYING = 0xE040;//开始播放
    int VIEW_SHOW_CAMERAS = 0xE043;//显示相机
    int VIEW_LOGIN_CLOUD_DEVICE = 0xE044;//登录云设备
    int VIEW_POST_DEVICE_EDIT = 0xE045;//编辑设备
    int VIEW_POST_PLAYBACK_AGAIN = 0xE046;//重新回放
    int VIEW_POST_EVENT_LIST = 0xE047;//事件管理事件列表
    int VIEW_POST_EVENT_VIDEO = 0xE048;//事件管理视频
    int VIEW_POST_EVENT_SPEAKER = 0xE049;//事件管理麦克风
    int VIEW_POST_EVENT_ZOOM = 0xE04A;//事件管理缩放
    int VIEW_POST_EVENT_MALIU = 0xE04B;//事件管理码流
    int VIEW_POST_EVENT_MALIU_CHANGE_AUTO = 0xE04C;//事件管理码流
    int VIEW_SAVE_WHEN_APP_KILLED = 0xE04D;//APP被销毁时保存数据
    int VIEW_DISABLE_SCROLL = 0xE04E;//禁止滚动
    int VIEW_GET_UPGRADE_DEVICE_ERRORCODE  = 0xE04F;//获取升级设备errorcode
    int VIEW_PLAYCONTAINVIEW_SHOW_PLAYVIEW  = 0xE050;//切换窗口分布
    int VIEW_PLAYCONTAINVIEW_HIDE_PLAYVIEW  = 0xE051;//切换窗口分布
    int VIEW_RESEARCH_DEVICE_COUNT  = 0xE052;//重新获取资源、设备、通道
    int VIEW_RESEARCH_CAMERA_LIST  = 0xE053;//重新获取相机列表
    int VIEW_TOAST_NET_CONNECT  = 0xE054;//提示网络连接
    int VIEW_SEARCH_DEVICE_ADD_REASON  = 0xE055;//搜索局域网添加设备原因
    int VIEW_MESSAGE_QRCODE_TEXT  = 0xE056;//二维码
    int VIEW_FAVOURITES_STATUS  = 0xE057;//收藏状态
    int VIEW_VIDEO_HINT_LAGGY  = 0xE058;//视频流程卡顿提示用户消息
    int VIEW_WINDOW_FOCUS_CHANGE  = 0xE059;//窗口焦点变化
    int VIEW_WINDOW_DELETE  = 0xE05A;//窗口删除
    int DEFAULT_GESTURE_ACTION_DOWN = 0xE05B;//手势行为
    int CLICK_SHUZI_DETECTOR_DOWN = 0xE05C;//手势行为

    int CLOSE_CONFIRM_OLD_PHONE_ACT = 0xE05D;//关闭旧手机号验证页面

    /**
     * Long-press counterpart of DEFAULT_GESTURE_ACTION_DOWN, placed after the two gesture codes
     * above.
     */
    int DEFAULT_GESTURE_LONG_CLICK = 0xE05E;    // long click
    /**
     * ruler 和 node info 事件
     */
    int RULER_TOUCH = 0xE05F;    // ruler 触摸事件
    int NODE_INFO_UPDATE = 0xE064;    // node info 显示信息更新
    int NODE_INFO_COMPLETED = 0xE061;  // node info 确认事件
    /**
     * 0xE060 is declared after 0xE061.
     */
    int LOGIN_VMS_SUCCEED = 0xE060;  // VMS登录成功
    int NODE_WITHOUT_INFO_COMPLETED = 0xE062;
    int SWITCH_STREAM = 0xE063;
    int VIEW_QUEUE_DEVICE_INFO_COMPLETED  = 0xE065;//获取到设备信息后通知云台控制
}
