package androidx.navigation.common;

public final class R {

  private R() {}

  public static final class attr {
    public static final int action = 0x7f040002;
    public static final int argType = 0x7f040040;
    public static final int destination = 0x7f04019c;
    public static final int enterAnim = 0x7f0401e4;
    public static final int exitAnim = 0x7f0401f6;
    public static final int launchSingleTop = 0x7f0402c5;
    public static final int mimeType = 0x7f040368;
    public static final int nullable = 0x7f0403be;
    public static final int popEnterAnim = 0x7f0403ed;
    public static final int popExitAnim = 0x7f0403ee;
    public static final int popUpTo = 0x7f0403ef;
    public static final int popUpToInclusive = 0x7f0403f0;
    public static final int popUpToSaveState = 0x7f0403f1;
    public static final int restoreState = 0x7f04041e;
    public static final int route = 0x7f040430;
    public static final int startDestination = 0x7f04047f;
    public static final int uri = 0x7f040574;

    private attr() {}
  }

  public static final class styleable {
    public static final int NavAction_android_id = 0x0;
    public static final int NavAction_destination = 0x1;
    public static final int NavAction_enterAnim = 0x2;
    public static final int NavAction_exitAnim = 0x3;
    public static final int NavAction_launchSingleTop = 0x4;
    public static final int NavAction_popEnterAnim = 0x5;
    public static final int NavAction_popExitAnim = 0x6;
    public static final int NavAction_popUpTo = 0x7;
    public static final int NavAction_popUpToInclusive = 0x8;
    public static final int NavAction_popUpToSaveState = 0x9;
    public static final int NavAction_restoreState = 0xa;
    public static final int NavArgument_android_defaultValue = 0x1;
    public static final int NavArgument_android_name = 0x0;
    public static final int NavArgument_argType = 0x2;
    public static final int NavArgument_nullable = 0x3;
    public static final int NavDeepLink_action = 0x1;
    public static final int NavDeepLink_android_autoVerify = 0x0;
    public static final int NavDeepLink_mimeType = 0x2;
    public static final int NavDeepLink_uri = 0x3;
    public static final int NavGraphNavigator_startDestination = 0x0;
    public static final int Navigator_android_id = 0x1;
    public static final int Navigator_android_label = 0x0;
    public static final int Navigator_route = 0x2;
    public static final int[] NavAction = {
      0x010100d0, 0x7f04019c, 0x7f0401e4, 0x7f0401f6, 0x7f0402c5, 0x7f0403ed, 0x7f0403ee,
      0x7f0403ef, 0x7f0403f0, 0x7f0403f1, 0x7f04041e
    };
    public static final int[] NavArgument = {0x01010003, 0x010101ed, 0x7f040040, 0x7f0403be};
    public static final int[] NavDeepLink = {0x010104ee, 0x7f040002, 0x7f040368, 0x7f040574};
    public static final int[] NavGraphNavigator = {0x7f04047f};
    public static final int[] Navigator = {0x01010001, 0x010100d0, 0x7f040430};

    private styleable() {}
  }
}
