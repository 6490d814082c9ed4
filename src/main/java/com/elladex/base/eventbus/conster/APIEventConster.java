package com.elladex.base.eventbus.conster;

/**
 * Integer event codes, all in 0xA001–0xA041. They do not overlap ViewEventConster's -2 and
 * 0xE001–0xE065, so a listener receiving codes from both interfaces can tell them apart by value.
 * Listeners only see the int, so renumbering a constant changes which branch a compared code
 * reaches. The next unused value above the highest one is 0xA042.
 */
public interface APIEventConster {

    public static final int APIEVENT_UPDATE_APP_VERSION = 0xA001;//升级
    public static final int APIEVENT_MENU_LIVE = 0xA002;//点击底部直播事件
    public static final int APIEVENT_MENU_LIVE_VMS= 0xA003;//NVR设备在直播中横屏回调
    public static final int APIEVENT_MENU_PLAY_BACK= 0xA004;//点击底部回放事件
    public static final int APIEVENT_MENU_DEVIDE_MANAGEMENT= 0xA005;//点击底部管理事件
    public static final int APIEVENT_MENU_FILE_MANAGEMENT= 0xA006;//点击底部文件管理事件
    public static final int APIEVENT_MENU_FAVORITES= 0xA007;//点击底部收藏事件
    public static final int APIEVENT_MENU_ALARM= 0xA008;//点击底部报警事件
    public static final int APIEVENT_MENU_EVENT_LIST= 0xA009;//点击底部事事件列表理
    public static final int APIEVENT_MENU_LOCAL_CONFIG= 0xA00A;//点击底部本地配置事件
    public static final int APIEVENT_MENU_CLOUD_ACCOUNT= 0xA00B;//点击底部萤石云账号事件
    public static final int APIEVENT_MENU_HELP= 0xA00C;//点击底部帮助事件
    public static final int APIEVENT_USER_LOGIN= 0xA00D;//用户登录
    public static final int APIEVENT_USER_REGISTERED= 0xA00E;//用户注册
    public static final int APIEVENT_MODIFY_PASSWORD= 0xA00F;//修改密码
    public static final int APIEVENT_GET_VERIFICATION_CODE= 0xA010;//获取验证码
    public static final int APIEVENT_CHECK_VERIFICY_CODE= 0xA011;//验证检测验证码
    public static final int APIEVENT_USERINFO_MODIFY = 0xA012;//用户信息修改
    public static final int APIEVENT_RESET_PASSWORD = 0xA013;//重置密码
    public static final int APIEVENT_BIND_EQUIPMENT = 0xA014;//绑定设备
    /**
     * Declaration order is not numeric order here. 0xA016 is declared before 0xA015, and 0xA018
     * before 0xA017. Check the value itself, not its position, before picking a new one.
     */
    public static final int APIEVENT_CANAEL_EQUIPMENT_BIND = 0xA016;//取消绑定
    public static final int APIEVENT_MODIFTY_EQUIPMENT_NAME = 0xA015;//修改设备名称
    public static final int APIEVENT_MODIFY_SHARE_EQUIPMENT_NAME = 0xA018;//修改共享设备名称
    public static final int APIEVENT_SHARE_EQUIPMENT = 0xA017;//共享设备
    public static final int APIEVENT_TERMINAL_INFORMATION_SET_DOMESTIC = 0xA019;//国内初始化
    public static final int APIEVENT_TERMINAL_INFORMATION_SET_OVERSEA = 0xA01A;//海外初始化
    public static final int APIEVENT_ACCEPT_EQUIPMENT_ALARM = 0xA01B;//接收设备报警
    public static final int APIEVENT_GET_EQUIPMENT_INFO = 0xA01C;//获取设备信息
    public static final int APIEVENT_MENU_TOGGlE = 0xA01D;//单个设备播放和收藏切换事件
    public static final int APIEVENT_MENU_USRINFO = 0xA01E;//用户信息回调
    public static final int APIEVENT_GET_SHARED_RECORD = 0xA01F;//获取共享记录
    public static final int APIEVENT_CANCEL_EQUIPMENT_SHARED = 0xA020;//取消共享
    public static final int APIEVENT_SHARED_EQUIPMENT_NAME = 0xA021;//共享设备名称
    public static final int APIEVENT_DEVICE_ALARM_PUSH = 0xA022;//设备报警推送
    public static final int APIEVENT_MODIFY_USER_INFO= 0xA023;//修改用户信息
    public static final int APIEVENT_CHECK_VERSION= 0xA024;//检测版本更新
    public static final int APIEVENT_PLAY_LIVE= 0xA025;//播放视频
    public static final int APIEVENT_CHANNEL_IPC= 0xA026;//离线状态下，用户离线播放画面
    public static final int APIEVENT_PLAY_LIVE_FROM_CAMREAR= 0xA027;//播放设备信息从相机列表
    public static final int APIEVENT_SEND_CHANNELINFO= 0xA028;//发送通道信息
    public static final int APIEVENT_DEVICE_LOGINSUCCESS = 0xA029;//设备登录成功
    /**
     * Hex digit case does not matter: 0xA02a equals 0xA02A.
     */
    public static final int APIEVENT_DEVICE_LOGINFAIL = 0xA02a;//设备登录失败
    public static final int FILEMANAGER_ADAPTER_LIVEVIEW = 0xA02b;//文件管理部分预览成功
    public static final int FILEMANAGER_ADAPTER_VIDEOVIEW = 0xA02c;//文件管理部分预览成功
    public static final int APIEVENT_CHANNELINFO_COMPLETE = 0xA02d;//更新数据完成
    public static final int APIEVENT_COVERED_VIEW_CHANGED = 0xA02e;//有播放窗口被遮盖
    public static final int APIEVENT_GET_SINGLE_DEVICE = 0xA02f;//获取单个设备的详细信息
    public static final int APIEVENT_CLOSE_CAMERA = 0xA030;//关闭摄像机
    public static final int APIEVENT_EXCEPTION_PLAYER_RECV_FAIL = 0xA031;//主动请求码流异常
    public static final int APIEVENT_REALPLAY_CREATE = 0xA032;//实时预览创建
    public static final int APIEVENT_REALPLAY_DESTROY = 0xA033;//实时预览销毁
    public static final int APIEVENT_PLAYBACK_CREATE = 0xA034;//回放创建
    public static final int APIEVENT_PLAYBACK_DESTROY = 0xA035;//回放销毁
    public static final int APIEVENT_NVR_OFFLINE_REFESH = 0xA036;//nvr offline刷新
    public static final int APIEVENT_NETWORK_TEST = 0xA037;//网络测试
    public static final int APIEVENT_GET_NETTEST_RESULT = 0xA038;//网络测试结果
    public static final int APIEVENT_GET_NETDELAY_RESULT = 0xA039;//网络测试延迟变化
    public static final int APIEVENT_CREATE_QRCODE = 0xA03A;//创建二维码
    public static final int APIEVENT_QRCODE_SHARE_SUCCESS = 0xA03B;//二维码分享成功
    public static final int APIEVENT_QRCODE_DELETE_SINGLE_SUCCESS = 0xA03C;//单个二维码删除成功
    public static final int APIEVENT_QRCODE_DELETE_MULTIPLY_SUCCESS = 0xA041;//多个二维码删除成功
    public static final int APIEVENT_MODIFY_PHONE_NUMBER = 0xA03D;//修改手机号码
    public static final int APIEVENT_ENABLE_TOOLBAR = 0xA03E;//是否显示toolbar
    /**
     * The CLEAN_DOMESTIC and CLEAN_OVERSEE codes (0xA03F, 0xA040) are separate from the plain
     * DOMESTIC and OVERSEA codes (0xA019, 0xA01A). A handler for one pair does not receive the
     * other.
     */
    public static final int APIEVENT_TERMINAL_INFORMATION_SET_CLEAN_DOMESTIC = 0xA03F;//设置无菌国内登录
    public static final int APIEVENT_TERMINAL_INFORMATION_SET_CLEAN_OVERSEE = 0xA040;//设置无菌国外登录


}
