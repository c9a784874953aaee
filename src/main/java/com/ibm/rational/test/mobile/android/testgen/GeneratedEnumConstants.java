/*
 * Builds static tables, once when the class is initialised, that turn integer codes into label
 * strings, one table per kind of value, and gathers them in enumConstantsMap under a short kind
 * name. A caller looks up the kind first and then the code, and an unknown kind or code gives null
 * from Map.get. Every table is a TreeMap, so iteration runs in ascending key order whatever the
 * order of the put calls. The maps can still be changed; final only fixes the references.
 */
package com.ibm.rational.test.mobile.android.testgen;

import java.util.Map;
import java.util.TreeMap;

public class GeneratedEnumConstants {

    /**
     * Keys run from 0 to 10 without gaps, so iteration goes from Touch.action.down to
     * Touch.action.hoverExit even though the puts start with 3.
     */
    public static final Map<Integer, String> maptouchAction;
    /**
     * Each nonzero key is a single power of two, so a state with several flags set, such as 16
     * plus 64 = 80, has no entry and must be split into bits before lookup.
     */
    public static final Map<Integer, String> mapmetaKey;
    public static final Map<Integer, String> mapkeyAction;
    /**
     * These keys are not single bits, so a lookup must use the exact value, for example 513 for
     * Key.source.dpad.
     */
    public static final Map<Integer, String> mapkeySource;
    public static final Map<Integer, String> mapscrollState;
    public static final Map<Integer, String> mapalignementMode;
    /**
     * Integer.MIN_VALUE is the smallest Integer, so Orientation.Undefined comes first when
     * iterating.
     */
    public static final Map<Integer, String> maporientation;
    /**
     * Keys start at 1, so 0 has no label here.
     */
    public static final Map<Integer, String> mapdialerMode;
    /**
     * Only 0, 4 and 8 have labels; any other value gives null.
     */
    public static final Map<Integer, String> mapvisibility;
    /**
     * Some keys combine others: Center 17 is Center_vertical 16 plus Center_horizontal 1, Fill 119
     * is Fill_vertical 112 plus Fill_horizontal 7, and 7 is the bitwise OR of Left 3 and Right 5.
     * A lookup matches only the exact value, never its parts.
     */
    public static final Map<Integer, String> mapgravity;
    /**
     * Months count from 0, so 0 is Month.Jan and 11 is Month.Dec.
     */
    public static final Map<Integer, String> mapmonth;
    public static final Map<Integer, String> mapleftright;
    public static final Map<Integer, String> mapgesturetype;
    public static final Map<Integer, String> mapchoicemode;
    public static final Map<Integer, String> mapstretch;
    public static final Map<Integer, String> mapinout;
    public static final Map<Integer, String> mapgroupAction;
    public static final Map<Integer, String> maporientationKind;
    /**
     * Being a TreeMap keyed by kind name, it iterates the names alphabetically and
     * case-sensitively, from alignementMode to visibility.
     */
    public static final Map<String, Map<Integer, String>> enumConstantsMap;

    static {
        maptouchAction = new TreeMap<Integer, String>();
        maptouchAction.put(3, "Touch.action.cancel");
        maptouchAction.put(0, "Touch.action.down");
        maptouchAction.put(9, "Touch.action.hoverEnter");
        maptouchAction.put(10, "Touch.action.hoverExit");
        maptouchAction.put(7, "Touch.action.hoverMove");
        maptouchAction.put(2, "Touch.action.move");
        maptouchAction.put(4, "Touch.action.outside");
        maptouchAction.put(5, "Touch.action.pointerDown");
        maptouchAction.put(6, "Touch.action.pointerUp");
        maptouchAction.put(8, "Touch.action.scroll");
        maptouchAction.put(1, "Touch.action.up");

        mapmetaKey = new TreeMap<Integer, String>();
        mapmetaKey.put(0, "Key.metaState.none");
        mapmetaKey.put(16, "Key.metaState.alt_left_on");
        mapmetaKey.put(32, "Key.metaState.alt_right_on");
        mapmetaKey.put(1048576, "Key.metaState.caps_lock_on");
        mapmetaKey.put(8192, "Key.metaState.ctrl_lelt_on");
        mapmetaKey.put(16384, "Key.metaState.ctrl_right_on");
        mapmetaKey.put(8, "Key.metaState.function_on");
        mapmetaKey.put(131072, "Key.metaState.meta_left_on");
        mapmetaKey.put(262144, "Key.metaState.meta_right_on");
        mapmetaKey.put(2097152, "Key.metaState.num_lock_on");
        mapmetaKey.put(4194304, "Key.metaState.scroll_lock_on");
        mapmetaKey.put(64, "Key.metaState.shift_left_on");
        mapmetaKey.put(128, "Key.metaState.shift_right_on");
        mapmetaKey.put(4, "Key.metaState.sym_on");

        mapkeyAction = new TreeMap<Integer, String>();
        mapkeyAction.put(0, "Key.action.down");
        mapkeyAction.put(1, "Key.action.up");
        mapkeyAction.put(2, "Key.action.multiple");

        mapkeySource = new TreeMap<Integer, String>();
        mapkeySource.put(513, "Key.source.dpad");
        mapkeySource.put(1025, "Key.source.gamepad");
        mapkeySource.put(16777232, "Key.source.joystick");
        mapkeySource.put(257, "Key.source.keyboard");
        mapkeySource.put(8194, "Key.source.mouse");
        mapkeySource.put(16386, "Key.source.stylus");
        mapkeySource.put(1048584, "Key.source.touchpad");
        mapkeySource.put(4098, "Key.source.touchscreen");
        mapkeySource.put(65540, "Key.source.trackball");
        mapkeySource.put(0, "Key.source.unknown");

        mapscrollState = new TreeMap<Integer, String>();
        // These labels use the SCROLL_STATE_ constant style instead of the dotted Kind.value form
        // of the other tables.
        mapscrollState.put(0, "SCROLL_STATE_IDLE");
        mapscrollState.put(1, "SCROLL_STATE_TOUCH_SCROLL");
        mapscrollState.put(2, "SCROLL_STATE_FLING");

        mapalignementMode = new TreeMap<Integer, String>();
        mapalignementMode.put(0, "AlignementMode.Bounds");
        mapalignementMode.put(1, "AlignementMode.Margins");

        maporientation = new TreeMap<Integer, String>();
        maporientation.put(0, "Orientation.Horizontal");
        maporientation.put(1, "Orientation.Vertical");
        maporientation.put(Integer.MIN_VALUE, "Orientation.Undefined");

        mapdialerMode= new TreeMap<Integer, String>();
        mapdialerMode.put(1, "DialerMode.digits_and_letters");
        mapdialerMode.put(2, "DialerMode.digits_and_letters_no_digits");
        mapdialerMode.put(3, "DialerMode.digits_and_letters_no_letters");
        mapdialerMode.put(4, "DialerMode.digits_only");
        mapdialerMode.put(5, "DialerMode.letters_only");

        mapvisibility = new TreeMap<Integer, String>();
        mapvisibility.put(0, "Visibility.Visible");
        mapvisibility.put(4, "Visibility.Invisible");
        mapvisibility.put(8, "Visibility.Gone");

        mapgravity = new TreeMap<Integer, String>();
        mapgravity.put(48, "Gravity.Top");
        mapgravity.put(80, "Gravity.Buttom");
        mapgravity.put(3, "Gravity.Left");
        mapgravity.put(5, "Gravity.Right");
        mapgravity.put(16, "Gravity.Center_vertical");
        mapgravity.put(112, "Gravity.Fill_vertical");
        mapgravity.put(1, "Gravity.Center_horizontal");
        mapgravity.put(7, "Gravity.Fill_horizontal");
        mapgravity.put(17, "Gravity.Center");
        mapgravity.put(119, "Gravity.Fill");
        mapgravity.put(128, "Gravity.Clip_vertical");
        mapgravity.put(8, "Gravity.Clip_horizontal");

        mapmonth = new TreeMap<Integer, String>();
        mapmonth.put(0, "Month.Jan");
        mapmonth.put(1, "Month.Feb");
        mapmonth.put(2, "Month.Mar");
        mapmonth.put(3, "Month.Apr");
        mapmonth.put(4, "Month.May");
        mapmonth.put(5, "Month.Jun");
        mapmonth.put(6, "Month.Jul");
        mapmonth.put(7, "Month.Aug");
        mapmonth.put(8, "Month.Sep");
        mapmonth.put(9, "Month.Oct");
        mapmonth.put(10, "Month.Nov");
        mapmonth.put(11, "Month.Dec");

        // leftright, inout, gesturetype, groupAction and alignementMode all use keys 0 and 1, so
        // only the kind name decides which label a code of 0 gets.
        mapleftright = new TreeMap<Integer, String>();
        mapleftright.put(0, "Left");
        mapleftright.put(1, "Right");

        mapgesturetype = new TreeMap<Integer, String>();
        mapgesturetype.put(0, "Gesturetype.Single");
        mapgesturetype.put(1, "Gesturetype.Multiple");

        mapchoicemode = new TreeMap<Integer, String>();
        mapchoicemode.put(0, "Choicemode.None");
        mapchoicemode.put(1, "Choicemode.Single");
        mapchoicemode.put(2, "Choicemode.Multiple");

        mapstretch = new TreeMap<Integer, String>();
        mapstretch.put(0, "Stretch.No");
        mapstretch.put(1, "Stretch.Spacing");
        mapstretch.put(2, "Stretch.ColumnWidth");
        mapstretch.put(3, "Stretch.Uniform");

        mapinout = new TreeMap<Integer, String>();
        mapinout.put(0, "Inout.In");
        mapinout.put(1, "Inout.Out");

        mapgroupAction = new TreeMap<Integer, String>();
        mapgroupAction.put(0, "GroupAction.Collapse");
        mapgroupAction.put(1, "GroupAction.Expand");

        // Keys run from 0 to 7, with OrientationKind.Unknown last.
        maporientationKind = new TreeMap<Integer, String>();
        maporientationKind.put(0, "OrientationKind.Left");
        maporientationKind.put(1, "OrientationKind.Right");
        maporientationKind.put(2, "OrientationKind.Swap");
        maporientationKind.put(3, "OrientationKind.Landscape");
        maporientationKind.put(4, "OrientationKind.LandscapeInv");
        maporientationKind.put(5, "OrientationKind.Portrait");
        maporientationKind.put(6, "OrientationKind.PortraitInv");
        maporientationKind.put(7, "OrientationKind.Unknown");

        // Filled last, after every table exists, because it stores references to them; the tables
        // are shared, not copied, so a change made through either path shows in both.
        enumConstantsMap = new TreeMap<String, Map<Integer, String>>();
        enumConstantsMap.put("touchAction", maptouchAction);
        enumConstantsMap.put("metaKey", mapmetaKey);
        enumConstantsMap.put("keyAction", mapkeyAction);
        enumConstantsMap.put("keySource", mapkeySource);
        enumConstantsMap.put("scrollState", mapscrollState);
        enumConstantsMap.put("alignementMode", mapalignementMode);
        enumConstantsMap.put("orientation", maporientation);
        enumConstantsMap.put("dialerMode", mapdialerMode);
        enumConstantsMap.put("visibility", mapvisibility);
        enumConstantsMap.put("gravity", mapgravity);
        enumConstantsMap.put("month", mapmonth);
        enumConstantsMap.put("leftright", mapleftright);
        enumConstantsMap.put("gesturetype", mapgesturetype);
        enumConstantsMap.put("choicemode", mapchoicemode);
        enumConstantsMap.put("stretch", mapstretch);
        enumConstantsMap.put("inout", mapinout);
        enumConstantsMap.put("groupAction", mapgroupAction);
        enumConstantsMap.put("orientationKind", maporientationKind);
    }
}
