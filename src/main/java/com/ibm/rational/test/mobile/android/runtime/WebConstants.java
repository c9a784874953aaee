/*
 * Holds the string vocabulary the runtime uses for web content as compile-time String constants:
 * names of element kinds, attribute names per kind, action names and action parameter names. Two
 * sorted lookup tables are filled by static initializers when the class is initialized. idActions
 * maps a bare action string to an Action constant and idTranslate maps an "<uid>.<attribute>" key
 * to an AttributeUsedAsId constant. getActions reads the first table directly, while getIds builds
 * keys from a UIObject and then its parents until the second table matches. Both tables are keyed
 * by string literals that repeat the constant values instead of referencing the constants, so a
 * value and its matching keys must be changed together.
 */
package com.ibm.rational.test.mobile.android.runtime;

import com.ibm.rational.test.lt.core.moeb.grammar.UIObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every member is static, so all callers in the process share the same two tables. Field
 * initializers and static blocks run in textual order during class initialization, so idActions
 * and idTranslate are created and then filled before getActions or getIds can be reached from
 * another class. In the shown code nothing writes to either table after that.
 */
public class WebConstants {
	/**
	 * Android identifier of the browser. The iOS counterpart below contains a space, so it is not
	 * a dot-separated identifier and only works as a whole-string comparison. Neither value is
	 * used by the tables or methods in this class.
	 */
	public static final String MOEB_BROWSER_PACKAGE_NAME = "com.ibm.rational.test.mobile.android.browser";
	public static final String MOEB_IOS_BROWSER_PACKAGE_NAME = "com.ibm.rational.test.mobile.IBM RTW Browser";

	/**
	 * Value of the generic element kind. Four idTranslate keys are built from "html." plus this
	 * value plus one of its attribute names: class, id, content and xpathProp. getIds reaches them
	 * only when a view or one of its ancestors has a getUID() result equal to "html.element".
	 */
	public static final String ELEMENT_ID = "element";
	/**
	 * Joined as "html.element.class", this attribute name is an idTranslate key that yields
	 * E_element_class_attribute_id. The same text "class" is not registered for any other element
	 * kind, so getIds finds it only through a UID of "html.element".
	 */
	public static final String ELEMENT_CLASS_ATTRIBUTE_ID = "class";
	/**
	 * Gives the key "html.element.id" and so E_element_id_attribute_id. AREA_ID_ATTRIBUTE_ID has
	 * the same value "id" but gets its own key, "html.area.id". getIds therefore returns the area
	 * constant first when the nearest match is an area UID.
	 */
	public static final String ELEMENT_ID_ATTRIBUTE_ID = "id";
	public static final String ELEMENT_TITLE_ATTRIBUTE_ID = "title";
	public static final String ELEMENT_DIR_ATTRIBUTE_ID = "dir";
	public static final String ELEMENT_STYLE_ATTRIBUTE_ID = "style";
	/**
	 * Edge positions are carried as four plain attribute names: top, bottom, left and right. No
	 * idTranslate key ends in any of them, so getIds returns null for these attributes unless some
	 * other key happens to match.
	 */
	public static final String ELEMENT_TOP_ATTRIBUTE_ID = "top";
	public static final String ELEMENT_BOTTOM_ATTRIBUTE_ID = "bottom";
	public static final String ELEMENT_LEFT_ATTRIBUTE_ID = "left";
	public static final String ELEMENT_RIGHT_ATTRIBUTE_ID = "right";
	/**
	 * Hyphenated names that follow CSS property spelling. The hyphen is part of the key text, so
	 * "fontsize" or "fontSize" would not equal this value in any string comparison.
	 */
	public static final String ELEMENT_FONT_SIZE_ATTRIBUTE_ID = "font-size";
	public static final String ELEMENT_FONT_STYLE_ATTRIBUTE_ID = "font-style";
	public static final String ELEMENT_FONT_WEIGHT_ATTRIBUTE_ID = "font-weight";
	public static final String ELEMENT_COLOR_ATTRIBUTE_ID = "color";
	public static final String ELEMENT_FONT_FAMILY_ATTRIBUTE_ID = "font-family";
	public static final String ELEMENT_TEXT_DECORATION_ATTRIBUTE_ID = "text-decoration";
	public static final String ELEMENT_BACKGROUND_COLOR_ATTRIBUTE_ID = "background-color";
	public static final String ELEMENT_BACKGROUND_REPEAT_ATTRIBUTE_ID = "background-repeat";
	public static final String ELEMENT_LINE_HEIGHT_ATTRIBUTE_ID = "line-height";
	public static final String ELEMENT_MARGIN_RIGHT_ATTRIBUTE_ID = "margin-right";
	public static final String ELEMENT_MARGIN_LEFT_ATTRIBUTE_ID = "margin-left";
	public static final String ELEMENT_MARGIN_TOP_ATTRIBUTE_ID = "margin-top";
	public static final String ELEMENT_MARGIN_BOTTOM_ATTRIBUTE_ID = "margin-bottom";
	public static final String ELEMENT_PADDING_RIGHT_ATTRIBUTE_ID = "padding-right";
	public static final String ELEMENT_PADDING_LEFT_ATTRIBUTE_ID = "padding-left";
	public static final String ELEMENT_PADDING_TOP_ATTRIBUTE_ID = "padding-top";
	public static final String ELEMENT_PADDING_BOTTOM_ATTRIBUTE_ID = "padding-bottom";
	public static final String ELEMENT_TEXT_ALIGN_ATTRIBUTE_ID = "text-align";
	public static final String ELEMENT_Z_INDEX_ATTRIBUTE_ID = "z-index";
	/**
	 * visibility and opacity name style properties. hidden and visible name states and are
	 * separate constants, so a check for one state must compare against the matching value rather
	 * than against the property name.
	 */
	public static final String ELEMENT_VISIBILITY_ATTRIBUTE_ID = "visibility";
	public static final String ELEMENT_OPACITY_ATTRIBUTE_ID = "opacity";
	public static final String ELEMENT_HIDDEN_ATTRIBUTE_ID = "hidden";
	public static final String ELEMENT_VISIBLE_ATTRIBUTE_ID = "visible";
	public static final String ELEMENT_TABINDEX_ATTRIBUTE_ID = "tabindex";
	public static final String ELEMENT_ACCESSKEY_ATTRIBUTE_ID = "accesskey";
	public static final String ELEMENT_LANG_ATTRIBUTE_ID = "lang";
	public static final String ELEMENT_CONTENTEDITABLE_ATTRIBUTE_ID = "contenteditable";
	public static final String ELEMENT_DRAGGABLE_ATTRIBUTE_ID = "draggable";
	public static final String ELEMENT_SPELLCHECK_ATTRIBUTE_ID = "spellcheck";
	/**
	 * content has an idTranslate entry, "html.element.content", but rawcontent has none. A getIds
	 * call for rawcontent on an "html.element" view therefore keeps climbing the parent chain and
	 * ends with null unless an ancestor key matches.
	 */
	public static final String ELEMENT_CONTENT_ATTRIBUTE_ID = "content";
	public static final String ELEMENT_RAWCONTENT_ATTRIBUTE_ID = "rawcontent";
	public static final String ELEMENT_ENABLED_ATTRIBUTE_ID = "enabled";
	public static final String ELEMENT_DROPZONE_ATTRIBUTE_ID = "dropzone";
	public static final String ELEMENT_CONTEXTMENU_ATTRIBUTE_ID = "contextmenu";
	/**
	 * tagname is all lowercase while the three names after it use mixed case. Lookups in the
	 * TreeMap tables compare case-sensitively, so "domainname" and "domainName" are different
	 * keys.
	 */
	public static final String ELEMENT_TAGNAME_ATTRIBUTE_ID = "tagname";
	public static final String ELEMENT_DOMAINNAME_ATTRIBUTE_ID = "domainName";
	public static final String ELEMENT_PROXYCLASS_ATTRIBUTE_ID = "proxyClass";
	public static final String ELEMENT_PROXYNAME_ATTRIBUTE_ID = "proxyName";
	/**
	 * Only the mixed-case xpathProp appears in idTranslate, as "html.element.xpathProp". A call
	 * getIds(view, "xpath") therefore finds nothing at an "html.element" UID and continues to the
	 * parent.
	 */
	public static final String ELEMENT_XPATH_ATTRIBUTE_ID = "xpath";
	public static final String ELEMENT_XPATHPROP_ATTRIBUTE_ID = "xpathProp";

	/**
	 * Element-kind values written in mixed case. They are not part of any idTranslate key, so
	 * getIds against views with these UIDs climbs straight past them.
	 */
	public static final String FRAMEELEMENT_ID = "frameElement";

	public static final String MEDIAELEMENT_ID = "mediaElement";

	public static final String NOACTIONELEMENT_ID = "noactionElement";

	public static final String NONSTANDARDELEMENT_ID = "nonstandardElement";

	public static final String WINDOWELEMENT_ID = "windowElement";

	/**
	 * Element kind whose two action names come next. Its action strings are shared with several
	 * other kinds, so idActions cannot tell which kind an action came from.
	 */
	public static final String FELEMENT_ID = "fElement"; 
	
	/**
	 * "oninput" is put into idActions several times and a TreeMap keeps only the last value per
	 * key. The last put for "oninput" is E_felement_oninput_action_id, so
	 * getActions(FELEMENT_ONINPUT_ACTION_ID) returns that constant, and so do the textbox,
	 * textarea, spinner and text-field oninput constants with the same value.
	 */
	public static final String FELEMENT_ONINPUT_ACTION_ID = "oninput";
	/**
	 * The last idActions put for "onkeypress" stores E_jqminputtextfield_onkeypress_action_id.
	 * getActions with this constant therefore returns the text-field constant and not an fElement
	 * one.
	 */
	public static final String FELEMENT_ONKEYPRESS_ACTION_ID = "onkeypress";

	/**
	 * Parameter name shared by many actions in this class, for example oninput, onchange, goToUrl,
	 * prompt and pressKey. Every such constant holds the same text "newtext".
	 */
	public static final String FELEMENT_ONINPUT_NEWTEXT_PARAM_ID = "newtext";

	/**
	 * Element kind whose five pointer and touch action names follow. They have the same values as
	 * the jqmElement and djmElement action names, so getActions gives the same result for all
	 * three kinds.
	 */
	public static final String KMELEMENT_ID = "kmElement"; 
	
	/**
	 * getActions("onclick") returns E_jqmelement_onclick_action_id because that is the last of the
	 * three onclick puts. Likewise "ondblclick" and "onrightclick" end as djmelement constants,
	 * while "onmouseover" and "ontap" end as kmelement constants.
	 */
	public static final String KMELEMENT_ONCLICK_ACTION_ID = "onclick";
	public static final String KMELEMENT_ONDBLCLICK_ACTION_ID = "ondblclick";
	public static final String KMELEMENT_ONRIGHTCLICK_ACTION_ID = "onrightclick";
	public static final String KMELEMENT_ONMOUSEOVER_ACTION_ID = "onmouseover";
	public static final String KMELEMENT_ONTAP_ACTION_ID = "ontap";

 
	/**
	 * Element kind whose action constants repeat the kmElement strings exactly. A getActions call
	 * on any of them goes through the same idActions entry as the kmElement constant with the same
	 * value.
	 */
	public static final String JQMELEMENT_ID = "jqmElement"; 
	
	public static final String JQMELEMENT_ONCLICK_ACTION_ID = "onclick";
	public static final String JQMELEMENT_ONDBLCLICK_ACTION_ID = "ondblclick";
	public static final String JQMELEMENT_ONRIGHTCLICK_ACTION_ID = "onrightclick";
	public static final String JQMELEMENT_ONMOUSEOVER_ACTION_ID = "onmouseover";
	public static final String JQMELEMENT_ONTAP_ACTION_ID = "ontap";
 
	/**
	 * Hyphenated data- attribute names used by this element kind. None of them forms an
	 * idTranslate key, so getIds returns null for them unless an ancestor key matches.
	 */
	public static final String JQMELEMENT_DATA_ROLE_ATTRIBUTE_ID = "data-role";
	public static final String JQMELEMENT_DATA_THEME_ATTRIBUTE_ID = "data-theme";
	public static final String JQMELEMENT_DATA_TRANSITION_ATTRIBUTE_ID = "data-transition";
	public static final String JQMELEMENT_TOOLTIP_ATTRIBUTE_ID = "tooltip";
	public static final String JQMELEMENT_DATA_WRAPPERELS_ATTRIBUTE_ID = "data-wrapperels";
	 
	/**
	 * Each kind value below is lowercase with no separators. The djmElement value further down is
	 * mixed case, so a caller that lowercases UIDs would not match it.
	 */
	public static final String DJMCHART_ID = "djmchart"; 

	public static final String DJMCHECKBOX_ID = "djmcheckbox"; 

	public static final String DJMCIRCULARGAUGE_ID = "djmcirculargauge"; 
	
	/**
	 * The last of many "onchange" puts in idActions stores E_jqmselect_onchange_action_id.
	 * getActions on this gauge's onchange constant therefore returns the jqmselect constant, and
	 * the same holds for every other onchange constant in this class.
	 */
	public static final String DJMCIRCULARGAUGE_ONCHANGE_ACTION_ID = "onchange";

	/**
	 * Parameter carrying the new value of the gauge's change action; its text is the shared
	 * "newtext".
	 */
	public static final String DJMCIRCULARGAUGE_ONCHANGE_NEWTEXT_PARAM_ID = "newtext";

	public static final String DJMCIRCULARLINEARGAUGE_ID = "djmcircularlineargauge"; 

	/**
	 * These three textbox actions resolve through the shared keys. oninput yields
	 * E_felement_oninput_action_id, onkeypress yields E_jqminputtextfield_onkeypress_action_id,
	 * and onkeydown yields E_jqminputtextfield_onkeydown_action_id, each because that is the last
	 * put for its string.
	 */
	public static final String DJMTEXTBOX_ONINPUT_ACTION_ID = "oninput";
	public static final String DJMTEXTBOX_ONKEYPRESS_ACTION_ID = "onkeypress";
	public static final String DJMTEXTBOX_ONKEYDOWN_ACTION_ID = "onkeydown";

	public static final String DJMTEXTBOX_ONINPUT_NEWTEXT_PARAM_ID = "newtext";
 
	/**
	 * The value attribute name "value" appears under many element kinds. idTranslate registers it
	 * only for specific kinds such as input, button, li, meter and progress, so the element part
	 * of the key decides whether getIds matches.
	 */
	public static final String DJMTEXTBOX_VALUE_ATTRIBUTE_ID = "value";

	public static final String DJMTEXTAREA_ID = "djmtextarea"; 

	public static final String DJMTEXTBOX_ID = "djmtextbox"; 

	public static final String DJMDATACAROUSEL_ID = "djmdatacarousel"; 

	public static final  String DJMTOGGLEBUTTON_ID = "djmtogglebutton"; 

	/**
	 * Joined as "html.djmtogglebutton.label", this name is an idTranslate key yielding
	 * E_djmtogglebutton_label_attribute_id. The checked attribute below has no such key.
	 */
	public static final String DJMTOGGLEBUTTON_LABEL_ATTRIBUTE_ID = "label";

	public static final String DJMTOGGLEBUTTON_CHECKED_ATTRIBUTE_ID = "checked";

	public static final String DJMVALUEPICKER_ID = "djmvaluepicker"; 
	
	/**
	 * Like every onchange constant, getActions on this value returns
	 * E_jqmselect_onchange_action_id, whatever element kind raised it.
	 */
	public static final String DJMVALUEPICKER_ONCHANGE_ACTION_ID = "onchange";

	public static final String DJMVALUEPICKER_ONCHANGE_NEWTEXT_PARAM_ID = "newtext";
 
	public static final String DJMVALUEPICKER_VALUE_ATTRIBUTE_ID = "value";

	public static final String DJMSPINWHEEL_ID = "djmspinwheel"; 
	
	/**
	 * Spin wheel change action and its "newtext" parameter. getActions resolves the action through
	 * the shared "onchange" entry as well.
	 */
	public static final String DJMSPINWHEEL_ONCHANGE_ACTION_ID = "onchange";

	public static final String DJMSPINWHEEL_ONCHANGE_NEWTEXT_PARAM_ID = "newtext";

	public static final String DJMSPINWHEEL_VALUE_ATTRIBUTE_ID = "value";
	
	public static final String DJMSPINWHEELSLOT_ID = "djmspinwheelslot"; 

	public static final String DJMSPINWHEELDATEPICKER_ID = "djmspinwheeldatepicker"; 

	public static final String DJMSPINWHEELTIMEPICKER_ID = "djmspinwheeltimepicker"; 
	
	public static final String DJMRECTANGULARGAUGE_ID = "djmrectangulargauge"; 

	/**
	 * Same shared "onchange" key as the other gauges, so the rectangular gauge constant put
	 * earlier in idActions is replaced by later puts.
	 */
	public static final String DJMRECTANGULARGAUGE_ONCHANGE_ACTION_ID = "onchange";

	public static final String DJMRECTANGULARGAUGE_ONCHANGE_NEWTEXT_PARAM_ID = "newtext";
	
	public static final String DJMRATING_ID = "djmrating"; 

	public static final String DJMRADIOBUTTON_ID = "djmradiobutton"; 

	public static final String DJMPROGRESSINDICATOR_ID = "djmprogressindicator"; 

	public static final String DJMPROGRESSBAR_ID = "djmprogressbar"; 

	public static final String DJMPAGEINDICATOR_ID = "djmpageindicator"; 

	public static final String DJMPANE_ID = "djmpane"; 

	public static final String DJMOVERLAY_ID = "djmoverlay";

	public static final String DJMOPENER_ID = "djmopener";

	public static final String DJMOPENLAYERMAP_ID = "djmopenlayermap"; 

	public static final String DJMVIEWCONTROLLER_ID = "djmviewcontroller"; 

	public static final String DJMVIEW_ID = "djmview";
	
	// Custom widgets
	public static final String CUSTOM_ID = "custom";
	/**
	 * Attribute name specific to custom widgets. No idTranslate key uses it, so getIds does not
	 * resolve it.
	 */
	public static final String CUSTOM_ELEVATION_ATTRIBUTE_ID = "elevation";

	public static final String DJACCORDIONCONTAINER_ID = "djaccordioncontainer";

	public static final String DJACCORDIONINNERCONTAINER_ID = "djaccordioninnercontainer";

	public static final String DJMACCORDION_ID = "djmaccordion";

	public static final String DJMACCORDIONTITLE_ID = "djmaccordiontitle";

	/**
	 * Two accordion actions whose strings are shared. getActions("oncollapse") returns
	 * E_djmaccordiontitle_oncollapse_action_id because that is the last oncollapse put, while
	 * getActions("onexpand") returns E_jqmcollapsibleheader_onexpand_action_id.
	 */
	public static final String DJMACCORDIONTITLE_ONCOLLAPSE_ACTION_ID = "oncollapse";
	public static final String DJMACCORDIONTITLE_ONEXPAND_ACTION_ID = "onexpand";

	/**
	 * The collapsed state attribute name. Its text equals the collapsible header's collapsed
	 * attribute, so both resolve identically in any lookup keyed only by attribute name.
	 */
	public static final String DJMACCORDIONTITLE_COLLAPSED_ATTRIBUTE_ID = "collapsed";

	public static final String DJMAUDIO_ID = "djmaudio";

	/**
	 * Media action names shared with audio, video and djmvideo. The last puts leave "onpause"
	 * mapped to E_djmaudio_onpause_action_id and "onplaying" mapped to
	 * E_audio_onplaying_action_id.
	 */
	public static final String DJMAUDIO_ONPAUSE_ACTION_ID = "onpause";
	public static final String DJMAUDIO_ONPLAYING_ACTION_ID = "onplaying";

	/**
	 * Button kind with a long attribute list that mirrors the input element's list. Only type,
	 * placeholder and value appear in idTranslate under "html.djmbutton.", so getIds can resolve
	 * just those three for this kind.
	 */
	public static final String DJMBUTTON_ID = "djmbutton";
	public static final String DJMBUTTON_AUTOCOMPLETE_ATTRIBUTE_ID = "autocomplete";
	public static final String DJMBUTTON_AUTOFOCUS_ATTRIBUTE_ID = "autofocus";
	public static final String DJMBUTTON_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String DJMBUTTON_FORMNOVALIDATE_ATTRIBUTE_ID = "formnovalidate";
	public static final String DJMBUTTON_FORM_ATTRIBUTE_ID = "form";
	public static final String DJMBUTTON_LABEL_ATTRIBUTE_ID = "label";
	public static final String DJMBUTTON_LIST_ATTRIBUTE_ID = "list";
	public static final String DJMBUTTON_MAXLENGTH_ATTRIBUTE_ID = "maxlength";
	public static final String DJMBUTTON_MAX_ATTRIBUTE_ID = "max";
	public static final String DJMBUTTON_MIN_ATTRIBUTE_ID = "min";
	public static final String DJMBUTTON_MULTIPLE_ATTRIBUTE_ID = "multiple";
	public static final String DJMBUTTON_NAME_ATTRIBUTE_ID = "name";
	public static final String DJMBUTTON_PATTERN_ATTRIBUTE_ID = "pattern";
	public static final String DJMBUTTON_PLACEHOLDER_ATTRIBUTE_ID = "placeholder";
	public static final String DJMBUTTON_READONLY_ATTRIBUTE_ID = "readonly";
	public static final String DJMBUTTON_REQUIRED_ATTRIBUTE_ID = "required";
	public static final String DJMBUTTON_SIZE_ATTRIBUTE_ID = "size";
	public static final String DJMBUTTON_STEP_ATTRIBUTE_ID = "step";
	public static final String DJMBUTTON_TYPE_ATTRIBUTE_ID = "type";
	public static final String DJMBUTTON_VALUE_ATTRIBUTE_ID = "value";

	/**
	 * Combobox kind; its length and options attribute names are the same strings the select and
	 * jqmselect kinds use.
	 */
	public static final String DJMCOMBOBOX_ID = "djmcombobox"; // Custom widget DjmComboBox
	public static final String DJMCOMBOBOX_LENGTH_ATTRIBUTE_ID = "length";
	public static final String DJMCOMBOBOX_OPTIONS_ATTRIBUTE_ID = "options";

	public static final String DJMEXPANDINGTEXTAREA_ID = "djmexpandingtextarea"; // Custom widget DjmExpandingTextArea

	public static final String DJMEDGETOEDGECATEGORY_ID = "djmedgetoedgecategory"; // Custom widget DjmEdgeToEdgeCategory

	public static final String DJMEDGETOEDGEDATALIST_ID = "djmedgetoedgedatalist"; // Custom widget DjmEdgeToEdgeDataList

	public static final String DJMEDGETOEDGELIST_ID = "djmedgetoedgelist"; // Custom widget DjmEdgeToEdgeList

	public static final String DJMEDGETOEDGESTORELIST_ID = "djmedgetoedgestorelist"; // Custom widget DjmEdgeToEdgeStoreList

	public static final String DJMHEADING_ID = "djmheading"; // Custom widget DjmHeading

	public static final String DJMHORIZONTALLINEARGAUGE_ID = "djmhorizontallineargauge"; // Custom widget DjmHorizontalLinearGauge

	public static final String DJMMAP_ID = "djmmap"; // Custom widget DjmMap

	public static final String DJMROUNDRECT_ID = "djmroundrect";

	public static final String DJMROUNDRECTCATEGORY_ID = "djmroundrectcategory"; // Custom widget DjmRoundRectCategory

	public static final String DJMROUNDRECTDATALIST_ID = "djmroundrectdatalist"; // Custom widget DjmRoundRectDataList

	public static final String DJMROUNDRECTLIST_ID = "djmroundrectlist"; // Custom widget DjmRoundRectList

	public static final String DJMROUNDRECTSTORELIST_ID = "djmroundrectstorelist"; // Custom widget DjmRoundRectStoreList

	public static final String DJMICONCONTAINER_ID = "djmiconcontainer"; // Custom widget DjmIconContainer

	public static final String DJMICONITEM_ID = "djmiconitem"; // Custom widget DjmIconItem

	public static final String DJMICONITEM_LABEL_ATTRIBUTE_ID = "label";

	public static final String DJMICONITEMPANE_ID = "djmiconitempane"; // Custom widget DjmIconItemPane

	public static final String DJMICONMENU_ID = "djmiconmenu"; // Custom widget DjmIconMenu

	public static final String DJMICONMENUITEM_ID = "djmiconmenuitem"; // Custom widget DjmIconMenuItem

	public static final String DJMICONMENUITEM_LABEL_ATTRIBUTE_ID = "label";

	public static final String DJMGRIDLAYOUT_ID = "djmgridlayout"; // Custom widget DjmGridLayout

	public static final String DJMSCREENSIZEAWARE_ID = "djmscreensizeaware";

	public static final String DJMSEARCHBOX_ID = "djmsearchbox"; // Custom widget DjmSearchBox

	public static final String DJMCAROUSEL_ID = "djmcarousel"; // Custom widget DjmCarousel

	public static final String DJMSLIDERTOUCHBOX_ID = "djmslidertouchbox"; // Custom widget DjmSliderTouchBox

	public static final String DJMSEMICIRCULARLINEARGAUGE_ID = "djmsemicircularlineargauge"; // Custom widget DjmSemicircularLinearGauge

	public static final String DJMICON_ID = "djmicon"; // Custom widget DjmIcon

	public static final String DJMCONTAINED_ID = "djmcontained"; // Custom widget DjmContained

	public static final String DJMCONTAINER_ID = "djmcontainer"; // Custom widget DjmContainer

	public static final String DJMCONTENTPANE_ID = "djmcontentpane"; // Custom widget DjmContentPane

	/**
	 * The value is mixed case "djmElement", unlike the lowercase djm kinds around it. Any
	 * comparison against a UID must use this exact spelling.
	 */
	public static final String DJMELEMENT_ID = "djmElement"; // Custom widget DjmElement

	/**
	 * Same five action strings as kmElement and jqmElement. The shared-key rule gives onclick →
	 * jqmelement, ondblclick → djmelement, onrightclick → djmelement, onmouseover → kmelement and
	 * ontap → kmelement.
	 */
	public static final String DJMELEMENT_ONCLICK_ACTION_ID = "onclick";
	public static final String DJMELEMENT_ONDBLCLICK_ACTION_ID = "ondblclick";
	public static final String DJMELEMENT_ONRIGHTCLICK_ACTION_ID = "onrightclick";
	public static final String DJMELEMENT_ONMOUSEOVER_ACTION_ID = "onmouseover";
	public static final String DJMELEMENT_ONTAP_ACTION_ID = "ontap";
	
	/**
	 * Attribute names describing the widget's own identity and declaration. None of them has an
	 * idTranslate entry.
	 */
	public static final String DJMELEMENT_WIDGETID_ATTRIBUTE_ID = "widgetid";
	public static final String DJMELEMENT_DATA_DOJO_TYPE_ATTRIBUTE_ID = "data-dojo-type";
	public static final String DJMELEMENT_DATA_DOJO_PROPS_ATTRIBUTE_ID = "data-dojo-props";
	public static final String DJMELEMENT_DOJOTYPE_ATTRIBUTE_ID = "dojotype";
	
	public static final String DJMFIXEDSPLITTER_ID = "djmfixedsplitter"; // Custom widget DjmFixedSplitter

	public static final String DJMFIXEDSPLITTERPANE_ID = "djmfixedsplitterpane"; // Custom widget DjmFixedSplitterPane

	public static final String DJMGAUGEBASE_ID = "djmgaugebase";

	/**
	 * Another onchange constant that getActions resolves to E_jqmselect_onchange_action_id.
	 * E_djmgaugebase_onchange_action_id is put later than most onchange entries but is itself
	 * replaced by the jqmselect put that follows it.
	 */
	public static final String DJMGAUGEBASE_ONCHANGE_ACTION_ID = "onchange";

	public static final String DJMGAUGEBASE_ONCHANGE_NEWTEXT_PARAM_ID = "newtext";

	public static final String DJMLISTITEM_ID = "djmlistitem"; // Custom widget DjmListItem

	/**
	 * Label attribute for list items; "html.djmlistitem.label" is not a key in idTranslate, so
	 * getIds keeps climbing from such a view.
	 */
	public static final String DJMLISTITEM_LABEL_ATTRIBUTE_ID = "label";

	public static final String DJMCAROUSELBUTTON_ID = "djmcarouselbutton"; // Custom widget DjmCarouselButton

	public static final String DJMCAROUSELBUTTONNEXT_ID = "djmcarouselbuttonnext";

	public static final String DJMCAROUSELBUTTONPREVIOUS_ID = "djmcarouselbuttonprevious";

	public static final String DJMCAROUSELITEM_ID = "djmcarouselitem"; // Custom widget DjmCarouselItem

	public static final String DJMSCROLLABLEPANE_ID = "djmscrollablepane"; // Custom widget DjmScrollablePane

	public static final String DJMSCROLLABLEVIEW_ID = "djmscrollableview"; // Custom widget DjmScrollableView

	/**
	 * "onscroll" is put only once, so getActions returns E_djmscrollableview_onscroll_action_id
	 * for it. Its x and y parameter names are the same strings the canvas click action uses.
	 */
	public static final String DJMSCROLLABLEVIEW_ONSCROLL_ACTION_ID = "onscroll";

	public static final String DJMSCROLLABLEVIEW_ONSCROLL_X_PARAM_ID = "x";
	public static final String DJMSCROLLABLEVIEW_ONSCROLL_Y_PARAM_ID = "y";

	/**
	 * Joined as "html.djmscrollableview.content", this is the last key put into idTranslate and
	 * yields E_djmscrollableview_content_attribute_id.
	 */
	public static final String DJMSCROLLABLEVIEW_CONTENT_ATTRIBUTE_ID = "content";

	public static final String DJMSIMPLEDIALOG_ID = "djmsimpledialog"; // Custom widget DjmSimpleDialog

	public static final String DJMSLIDER_ID = "djmslider"; // Custom widget DjmSlider

	/**
	 * Slider change action; resolved through the shared "onchange" key like the others, so the
	 * result is E_jqmselect_onchange_action_id.
	 */
	public static final String DJMSLIDER_ONCHANGE_ACTION_ID = "onchange";

	public static final String DJMSLIDER_ONCHANGE_NEWTEXT_PARAM_ID = "newtext";

	/**
	 * Range and position attribute names for the slider; none is registered in idTranslate under
	 * "html.djmslider.".
	 */
	public static final String DJMSLIDER_MIN_ATTRIBUTE_ID = "min";

	public static final String DJMSLIDER_MAX_ATTRIBUTE_ID = "max";

	public static final String DJMSLIDER_STEP_ATTRIBUTE_ID = "step";

	public static final String DJMSLIDER_VALUE_ATTRIBUTE_ID = "value";

	public static final String DJMSLIDER_ORIENTATION_ATTRIBUTE_ID = "orientation";

	public static final String DJMSTORECAROUSEL_ID = "djmstorecarousel"; // Custom widget DjmStoreCarousel

	public static final String DJMSWAPVIEW_ID = "djmswapview"; // Custom widget DjmSwapView
	/**
	 * The last "onswipe" put stores E_jqmfliptoggleswitch_onswipe_action_id, so getActions on this
	 * swap view action returns the flip switch constant. The direction parameter name is shared
	 * with that switch.
	 */
	public static final String DJMSWAPVIEW_ONSWIPE_ACTION_ID = "onswipe";

	public static final String DJMSWAPVIEW_ONSWIPE_DIRECTION_PARAM_ID = "direction";

	public static final String DJMSWITCH_ID = "djmswitch"; // Custom widget DjmSwitch

	/**
	 * Switch value attribute; no idTranslate entry for "html.djmswitch.value".
	 */
	public static final String DJMSWITCH_VALUE_ATTRIBUTE_ID = "value";

	public static final String DJMTABBAR_ID = "djmtabbar"; // Custom widget DjmTabBar

	public static final String DJMTABBARBUTTON_ID = "djmtabbarbutton"; // Custom widget DjmTabBarButton

	public static final String DJMTABBARBUTTON_LABEL_ATTRIBUTE_ID = "label";

	public static final String DJMTOOLBARBUTTON_ID = "djmtoolbarbutton"; // Custom widget DjmToolBarButton

	public static final String DJMTOOLBARBUTTON_LABEL_ATTRIBUTE_ID = "label";

	public static final String DJMTOOLTIP_ID = "djmtooltip"; // Custom widget DjmToolTip

	public static final String DJMTREEVIEW_ID = "djmtreeview"; // Custom widget DjmTreeView

	public static final String DJMUNIDENTIFIED_ID = "djmunidentified"; // Custom widget DjmUnidentified

	public static final String DJMVALUEPICKERDATEPICKER_ID = "djmvaluepickerdatepicker"; // Custom widget DjmValuePickerDatePicker

	public static final String DJMVALUEPICKERSLOT_ID = "djmvaluepickerslot"; // Custom widget DjmValuePickerSlot

	public static final String DJMVALUEPICKERSLOTMINUSBUTTON_ID = "djmvaluepickerslotminusbutton"; // Custom widget DjmValuePickerSlotMinusButton

	public static final String DJMVALUEPICKERSLOTPLUSBUTTON_ID = "djmvaluepickerslotplusbutton"; // Custom widget DjmValuePickerSlotPlusButton

	public static final String DJMVALUEPICKERTIMEPICKER_ID = "djmvaluepickertimepicker"; // Custom widget DjmValuePickerTimePicker

	public static final String DJMVERTICALLINEARGAUGE_ID = "djmverticallineargauge"; // Custom widget DjmVerticalLinearGauge

	public static final String DJMVIDEO_ID = "djmvideo";

	/**
	 * Video actions share the media strings, so getActions returns E_djmaudio_onpause_action_id
	 * for "onpause" and E_audio_onplaying_action_id for "onplaying".
	 */
	public static final String DJMVIDEO_ONPAUSE_ACTION_ID = "onpause";
	public static final String DJMVIDEO_ONPLAYING_ACTION_ID = "onplaying";

	public static final String DJCHECKBOX_ID = "djcheckbox";

	/**
	 * "oncheck" is put twice and the djcheckbox put comes last, so getActions returns
	 * E_djcheckbox_oncheck_action_id, also for the input checkbox constant with the same value.
	 */
	public static final String DJCHECKBOX_ONCHECK_ACTION_ID = "oncheck";
	public static final String DJCHECKBOX_ONCHECK_CHECKVALUE_PARAM_ID = "checkvalue";

	public static final String DJRADIOBUTTON_ID = "djradiobutton";

	// ***************************
	// HTML 4 Element Constants //
	// ***************************

	public static final String A_CHARSET_ATTRIBUTE_ID = "charset";
	/**
	 * Anchor attribute names; the element kind itself, A_ID with value "a", is declared further
	 * down. Only href is registered, as "html.a.href", yielding E_a_href_attribute_id.
	 */
	public static final String A_COORDS_ATTRIBUTE_ID = "coords";
	public static final String A_HREF_ATTRIBUTE_ID = "href";
	public static final String A_HREFLANG_ATTRIBUTE_ID = "hreflang";
	public static final String A_MEDIA_ATTRIBUTE_ID = "media";
	public static final String A_NAME_ATTRIBUTE_ID = "name";
	public static final String A_REL_ATTRIBUTE_ID = "rel";
	public static final String A_REV_ATTRIBUTE_ID = "rev";
	public static final String A_SHAPE_ATTRIBUTE_ID = "shape";
	public static final String A_TARGET_ATTRIBUTE_ID = "target";
	public static final String A_TYPE_ATTRIBUTE_ID = "type";

	public static final String ABBR_ID = "abbr";

	public static final String ACRONYM_ID = "acronym";

	public static final String ADDRESS_ID = "address";

	public static final String APPLET_ID = "applet";

	/**
	 * Area attributes with three idTranslate entries: alt, checksum and id, keyed "html.area.alt",
	 * "html.area.checksum" and "html.area.id". The area kind value "area" is declared in a later
	 * block.
	 */
	public static final String AREA_ALT_ATTRIBUTE_ID = "alt";
	public static final String AREA_CHECKSUM_ATTRIBUTE_ID = "checksum";
	public static final String AREA_COORDS_ATTRIBUTE_ID = "coords";
	public static final String AREA_HREF_ATTRIBUTE_ID = "href";
	public static final String AREA_HREFLANG_ATTRIBUTE_ID = "hreflang";
	public static final String AREA_ID_ATTRIBUTE_ID = "id";
	public static final String AREA_MEDIA_ATTRIBUTE_ID = "media";
	public static final String AREA_NOHREF_ATTRIBUTE_ID = "nohref";
	public static final String AREA_REL_ATTRIBUTE_ID = "rel";
	public static final String AREA_SHAPE_ATTRIBUTE_ID = "shape";
	public static final String AREA_TARGET_ATTRIBUTE_ID = "target";
	public static final String AREA_TYPE_ATTRIBUTE_ID = "type";

	public static final String B_ID = "b";

	public static final String BASE_ID = "base";

	/**
	 * Direction attribute of bdo; its text "dir" equals the generic direction attribute and the
	 * DIR_ID kind value near the end of the class.
	 */
	public static final String BDO_DIR_ATTRIBUTE_ID = "dir";

	public static final String BIG_ID = "big";

	public static final String BLOCKQUOTE_ID = "blockquote";
	public static final String BLOCKQUOTE_CITE_ATTRIBUTE_ID = "cite";

	/**
	 * Body attributes, including mixed-case devicePixelRatio, which must be matched with its exact
	 * casing. BODY_ID itself is declared near the end of the class.
	 */
	public static final String BODY_ALINK_ATTRIBUTE_ID = "alink";
	public static final String BODY_BACKGROUND_ATTRIBUTE_ID = "background";
	public static final String BODY_BGCOLOR_ATTRIBUTE_ID = "bgcolor";
	public static final String BODY_LINK_ATTRIBUTE_ID = "link";
	public static final String BODY_TEXT_ATTRIBUTE_ID = "text";
	public static final String BODY_VLINK_ATTRIBUTE_ID = "vlink";
	public static final String BODY_DEVICEPIXELRATIO_ATTRIBUTE_ID = "devicePixelRatio";
	public static final String BODY_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String BODY_RTW_ATTRIBUTE_ID = "rtw";
	public static final String BODY_SCROLLABLE_ATTRIBUTE_ID = "scrollable";
	public static final String BODY_URL_ATTRIBUTE_ID = "url";
	public static final String BODY_WIDTH_ATTRIBUTE_ID = "width";

	public static final String BR_ID = "br";

	/**
	 * Button attributes; "html.button.value" is registered and yields E_button_value_attribute_id,
	 * which getIds returns for any view whose nearest matching ancestor UID is "html.button".
	 */
	public static final String BUTTON_ID = "button";
	public static final String BUTTON_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String BUTTON_NAME_ATTRIBUTE_ID = "name";
	public static final String BUTTON_TYPE_ATTRIBUTE_ID = "type";
	public static final String BUTTON_VALUE_ATTRIBUTE_ID = "value";

	public static final String CAPTION_ID = "caption";
	public static final String CAPTION_ALIGN_ATTRIBUTE_ID = "align";

	public static final String CITE_ID = "cite";

	public static final String CODE_ID = "code";

	/**
	 * Column attributes use "charhtml", and so do colgroup, tbody, tfoot, th, thead and tr, so
	 * comparisons must use that spelling and not "char".
	 */
	public static final String COL_ID = "col";
	public static final String COL_ALIGN_ATTRIBUTE_ID = "align";
	public static final String COL_CHARHTML_ATTRIBUTE_ID = "charhtml";
	public static final String COL_CHAROFF_ATTRIBUTE_ID = "charoff";
	public static final String COL_SPAN_ATTRIBUTE_ID = "span";
	public static final String COL_VALIGN_ATTRIBUTE_ID = "valign";
	public static final String COL_WIDTH_ATTRIBUTE_ID = "width";

	public static final String COLGROUP_ID = "colgroup";
	public static final String COLGROUP_ALIGN_ATTRIBUTE_ID = "align";
	public static final String COLGROUP_CHARHTML_ATTRIBUTE_ID = "charhtml";
	public static final String COLGROUP_CHAROFF_ATTRIBUTE_ID = "charoff";
	public static final String COLGROUP_SPAN_ATTRIBUTE_ID = "span";
	public static final String COLGROUP_VALIGN_ATTRIBUTE_ID = "valign";
	public static final String COLGROUP_WIDTH_ATTRIBUTE_ID = "width";

	public static final String DD_ID = "dd";

	/**
	 * Deleted-text attributes; "html.del.datetime" resolves to E_del_datetime_attribute_id, and
	 * cite has no entry.
	 */
	public static final String DEL_ID = "del";
	public static final String DEL_CITE_ATTRIBUTE_ID = "cite";
	public static final String DEL_DATETIME_ATTRIBUTE_ID = "datetime";

	public static final String DFN_ID = "dfn";

	public static final String DIR_COMPACT_ATTRIBUTE_ID = "compact";

	public static final String DIV_ID = "div";
	public static final String DIV_ALIGN_ATTRIBUTE_ID = "align";

	public static final String DL_ID = "dl";

	public static final String DT_ID = "dt";

	public static final String EM_ID = "em";

	public static final String FIELDSET_ID = "fieldset";
	public static final String FIELDSET_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String FIELDSET_FORM_ATTRIBUTE_ID = "form";
	public static final String FIELDSET_NAME_ATTRIBUTE_ID = "name";

	public static final String FONT_ID = "font";

	/**
	 * Form attributes including the hyphenated accept-charset. None of them is an idTranslate key.
	 */
	public static final String FORM_ID = "form";
	public static final String FORM_ACTION_ATTRIBUTE_ID = "action";
	public static final String FORM_ENCTYPE_ATTRIBUTE_ID = "enctype";
	public static final String FORM_METHOD_ATTRIBUTE_ID = "method";
	public static final String FORM_NAME_ATTRIBUTE_ID = "name";
	public static final String FORM_ACCEPT_CHARSET_ATTRIBUTE_ID = "accept-charset";
	public static final String FORM_TARGET_ATTRIBUTE_ID = "target";
	public static final String FORM_AUTOCOMPLETE_ATTRIBUTE_ID = "autocomplete";
	public static final String FORM_ACCEPT_ATTRIBUTE_ID = "accept";
	public static final String FORM_NOVALIDATE_ATTRIBUTE_ID = "novalidate";

	/**
	 * Frame attributes; "html.frame.src" is registered. The iframe src attribute below has the
	 * same value but no key of its own, so it does not resolve.
	 */
	public static final String FRAME_ID = "frame";
	public static final String FRAME_LONGDESC_ATTRIBUTE_ID = "longdesc";
	public static final String FRAME_MARGINHEIGHT_ATTRIBUTE_ID = "marginheight";
	public static final String FRAME_MARGINWIDTH_ATTRIBUTE_ID = "marginwidth";
	public static final String FRAME_NAME_ATTRIBUTE_ID = "name";
	public static final String FRAME_NORESIZE_ATTRIBUTE_ID = "noresize";
	public static final String FRAME_SCROLLING_ATTRIBUTE_ID = "scrolling";
	public static final String FRAME_SRC_ATTRIBUTE_ID = "src";
	public static final String FRAME_FRAMEBORDER_ATTRIBUTE_ID = "frameborder";

	public static final String FRAMESET_ID = "frameset";
	public static final String FRAMESET_COLS_ATTRIBUTE_ID = "cols";
	public static final String FRAMESET_ROWS_ATTRIBUTE_ID = "rows";

	/**
	 * Heading kinds h1 to h6 each carry the same "align" attribute name.
	 */
	public static final String H1_ID = "h1";
	public static final String H1_ALIGN_ATTRIBUTE_ID = "align";

	public static final String H2_ID = "h2";
	public static final String H2_ALIGN_ATTRIBUTE_ID = "align";

	public static final String H3_ID = "h3";
	public static final String H3_ALIGN_ATTRIBUTE_ID = "align";

	public static final String H4_ID = "h4";
	public static final String H4_ALIGN_ATTRIBUTE_ID = "align";

	public static final String H5_ID = "h5";
	public static final String H5_ALIGN_ATTRIBUTE_ID = "align";

	public static final String H6_ID = "h6";
	public static final String H6_ALIGN_ATTRIBUTE_ID = "align";

	public static final String HEAD_ID = "head";

	public static final String HR_ID = "hr";
	public static final String HR_ALIGN_ATTRIBUTE_ID = "align";
	public static final String HR_NOSHADE_ATTRIBUTE_ID = "noshade";
	public static final String HR_SIZE_ATTRIBUTE_ID = "size";
	public static final String HR_WIDTH_ATTRIBUTE_ID = "width";

	public static final String HTML_ID = "html";

	public static final String I_ID = "i";

	/**
	 * Iframe attributes; none is registered in idTranslate, so a getIds call on an "html.iframe"
	 * view always moves on to the parent.
	 */
	public static final String IFRAME_ID = "iframe";
	public static final String IFRAME_ALIGN_ATTRIBUTE_ID = "align";
	public static final String IFRAME_FRAMEBORDER_ATTRIBUTE_ID = "frameborder";
	public static final String IFRAME_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String IFRAME_LONGDESC_ATTRIBUTE_ID = "longdesc";
	public static final String IFRAME_MARGINHEIGHT_ATTRIBUTE_ID = "marginheight";
	public static final String IFRAME_MARGINWIDTH_ATTRIBUTE_ID = "marginwidth";
	public static final String IFRAME_NAME_ATTRIBUTE_ID = "name";
	public static final String IFRAME_SCROLLING_ATTRIBUTE_ID = "scrolling";
	public static final String IFRAME_SRC_ATTRIBUTE_ID = "src";
	public static final String IFRAME_WIDTH_ATTRIBUTE_ID = "width";
	public static final String IFRAME_SANDBOX_ATTRIBUTE_ID = "sandbox";
	public static final String IFRAME_SEAMLESS_ATTRIBUTE_ID = "seamless";
	public static final String IFRAME_SRCDOC_ATTRIBUTE_ID = "srcdoc";

	/**
	 * Image attributes; "html.img.alt" and "html.img.src" resolve to their own constants, and the
	 * rest return nothing from getIds at that level.
	 */
	public static final String IMG_ID = "img";
	public static final String IMG_ALIGN_ATTRIBUTE_ID = "align";
	public static final String IMG_ALT_ATTRIBUTE_ID = "alt";
	public static final String IMG_BORDER_ATTRIBUTE_ID = "border";
	public static final String IMG_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String IMG_HSPACE_ATTRIBUTE_ID = "hspace";
	public static final String IMG_ISMAP_ATTRIBUTE_ID = "ismap";
	public static final String IMG_LONGDESC_ATTRIBUTE_ID = "longdesc";
	public static final String IMG_SRC_ATTRIBUTE_ID = "src";
	public static final String IMG_USEMAP_ATTRIBUTE_ID = "usemap";
	public static final String IMG_VSPACE_ATTRIBUTE_ID = "vspace";
	public static final String IMG_WIDTH_ATTRIBUTE_ID = "width";
	public static final String IMG_CROSSORIGIN_ATTRIBUTE_ID = "crossorigin";
	
	/**
	 * Input attributes shared with the djmbutton and text-field lists. placeholder, value and type
	 * have idTranslate keys under "html.input.".
	 */
	public static final String INPUT_ID = "input";
	public static final String INPUT_AUTOCOMPLETE_ATTRIBUTE_ID = "autocomplete";
	public static final String INPUT_AUTOFOCUS_ATTRIBUTE_ID = "autofocus";
	public static final String INPUT_DISABLED_ATTRIBUTE_ID = "disabled";
	
	public static final String INPUT_FORM_ATTRIBUTE_ID = "form";
	public static final String INPUT_LIST_ATTRIBUTE_ID = "list";
	
	public static final String INPUT_MAX_ATTRIBUTE_ID = "max";
	public static final String INPUT_MAXLENGTH_ATTRIBUTE_ID = "maxlength";
	public static final String INPUT_MIN_ATTRIBUTE_ID = "min";
	public static final String INPUT_MULTIPLE_ATTRIBUTE_ID = "multiple";
	public static final String INPUT_NAME_ATTRIBUTE_ID = "name";
	public static final String INPUT_PATTERN_ATTRIBUTE_ID = "pattern";
	public static final String INPUT_PLACEHOLDER_ATTRIBUTE_ID = "placeholder";
	public static final String INPUT_READONLY_ATTRIBUTE_ID = "readonly";
	
	public static final String INPUT_REQUIRED_ATTRIBUTE_ID = "required";
	
	public static final String INPUT_SIZE_ATTRIBUTE_ID = "size";
	public static final String INPUT_STEP_ATTRIBUTE_ID = "step";
	public static final String INPUT_TYPE_ATTRIBUTE_ID = "type";
	public static final String INPUT_VALUE_ATTRIBUTE_ID = "value";

	public static final String INPUT_FORMNOVALIDATE_ATTRIBUTE_ID = "formnovalidate";

	/**
	 * The input variants below are distinct kind values such as inputbutton and inputcheckbox, so
	 * their keys start with that value and not with "html.input.".
	 */
	public static final String INPUTBUTTON_ID = "inputbutton";

	public static final String INPUTCHECKBOX_ID = "inputcheckbox";
	/**
	 * "html.inputcheckbox.label" yields E_inputcheckbox_label_attribute_id; checked has no entry.
	 */
	public static final String INPUTCHECKBOX_LABEL_ATTRIBUTE_ID = "label";
	public static final String INPUTCHECKBOX_CHECKED_ATTRIBUTE_ID = "checked";
	
	/**
	 * getActions("oncheck") returns E_djcheckbox_oncheck_action_id because the djcheckbox put
	 * replaces this kind's earlier one.
	 */
	public static final String INPUTCHECKBOX_ONCHECK_ACTION_ID = "oncheck";
	public static final String INPUTCHECKBOX_ONCHECK_CHECKVALUE_PARAM_ID = "checkvalue";

	public static final String INPUTCOLOR_ID = "inputcolor";

	public static final String INPUTDATE_ID = "inputdate";

	public static final String INPUTEMAIL_ID = "inputemail";

	public static final String INPUTFILE_ID = "inputfile";
	public static final String INPUTFILE_ACCEPT_ATTRIBUTE_ID = "accept";

	/**
	 * Image-input attributes; only "html.inputimage.src" resolves in idTranslate.
	 */
	public static final String INPUTIMAGE_ID = "inputimage";
	public static final String INPUTIMAGE_ALIGN_ATTRIBUTE_ID = "align";
	public static final String INPUTIMAGE_ALT_ATTRIBUTE_ID = "alt";
	public static final String INPUTIMAGE_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String INPUTIMAGE_SRC_ATTRIBUTE_ID = "src";
	public static final String INPUTIMAGE_WIDTH_ATTRIBUTE_ID = "width";
	public static final String INPUTIMAGE_FORMACTION_ATTRIBUTE_ID = "formaction";
	public static final String INPUTIMAGE_FORMENCTYPE_ATTRIBUTE_ID = "formenctype";
	public static final String INPUTIMAGE_FORMMETHOD_ATTRIBUTE_ID = "formmethod";
	public static final String INPUTIMAGE_FORMTARGET_ATTRIBUTE_ID = "formtarget";

	/**
	 * Mixed-case action name "inputKeys". idActions keys compare case-sensitively, so "inputkeys"
	 * would return null from getActions.
	 */
	public static final String INPUTKEYS_ACTION_ID = "inputKeys";

	/**
	 * The two parameter names of inputKeys. pressKey reuses both strings.
	 */
	public static final String INPUTKEYS_NEWTEXT_PARAM_ID = "newtext";
	public static final String INPUTKEYS_KEYSTOSCREENBUTTON_PARAM_ID = "keystoscreenbutton";

	public static final String INPUTPASSWORD_ID = "inputpassword";

	public static final String INPUTRADIO_ID = "inputradio";
	/**
	 * "html.inputradio.label" yields E_inputradio_label_attribute_id, and checked has no entry.
	 */
	public static final String INPUTRADIO_LABEL_ATTRIBUTE_ID = "label";
	public static final String INPUTRADIO_CHECKED_ATTRIBUTE_ID = "checked";

	public static final String INPUTRESET_ID = "inputreset";

	public static final String INPUTSEARCH_ID = "inputsearch";

	/**
	 * Put once, so getActions("onclear") returns E_inputsearch_onclear_action_id.
	 */
	public static final String INPUTSEARCH_ONCLEAR_ACTION_ID = "onclear";

	public static final String INPUTSUBMIT_ID = "inputsubmit";
	public static final String INPUTSUBMIT_FORMACTION_ATTRIBUTE_ID = "formaction";
	public static final String INPUTSUBMIT_FORMENCTYPE_ATTRIBUTE_ID = "formenctype";
	public static final String INPUTSUBMIT_FORMMETHOD_ATTRIBUTE_ID = "formmethod";
	public static final String INPUTSUBMIT_FORMTARGET_ATTRIBUTE_ID = "formtarget";

	public static final String INPUTTEXT_ID = "inputtext";

	public static final String INPUTTEXTFIELD_ID = "inputtextfield";
	/**
	 * label and content resolve under "html.inputtextfield."; the keydown action resolves through
	 * the shared key to E_jqminputtextfield_onkeydown_action_id.
	 */
	public static final String INPUTTEXTFIELD_LABEL_ATTRIBUTE_ID = "label";
	public static final String INPUTTEXTFIELD_CONTENT_ATTRIBUTE_ID = "content";
	
	public static final String INPUTTEXTFIELD_ONKEYDOWN_ACTION_ID = "onkeydown";

	public static final String INPUTURL_ID = "inputurl";

	/**
	 * Inserted-text attributes; "html.ins.datetime" yields E_ins_datetime_attribute_id.
	 */
	public static final String INS_ID = "ins";
	public static final String INS_CITE_ATTRIBUTE_ID = "cite";
	public static final String INS_DATETIME_ATTRIBUTE_ID = "datetime";

	public static final String KBD_ID = "kbd";

	public static final String KEYGEN_ID = "keygen";
	public static final String KEYGEN_AUTOFOCUS_ATTRIBUTE_ID = "autofocus";
	public static final String KEYGEN_CHALLENGE_ATTRIBUTE_ID = "challenge";
	public static final String KEYGEN_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String KEYGEN_FORM_ATTRIBUTE_ID = "form";
	public static final String KEYGEN_KEYTYPE_ATTRIBUTE_ID = "keytype";
	public static final String KEYGEN_NAME_ATTRIBUTE_ID = "name";

	/**
	 * Label kind value "label" equals many attribute names in this class. A bare string therefore
	 * cannot tell a kind from an attribute without knowing which one a caller expects.
	 */
	public static final String LABEL_ID = "label";
	public static final String LABEL_FORHTML_ATTRIBUTE_ID = "forhtml";
	public static final String LABEL_FORM_ATTRIBUTE_ID = "form";

	public static final String LEGEND_ID = "legend";
	public static final String LEGEND_ALIGN_ATTRIBUTE_ID = "align";

	/**
	 * "html.li.value" resolves; li type has no entry.
	 */
	public static final String LI_ID = "li";
	public static final String LI_TYPE_ATTRIBUTE_ID = "type";
	public static final String LI_VALUE_ATTRIBUTE_ID = "value";

	public static final String LINK_ID = "link";
	public static final String LINK_CHARSET_ATTRIBUTE_ID = "charset";
	public static final String LINK_HREF_ATTRIBUTE_ID = "href";
	public static final String LINK_HREFLANG_ATTRIBUTE_ID = "hreflang";
	public static final String LINK_MEDIA_ATTRIBUTE_ID = "media";
	public static final String LINK_REL_ATTRIBUTE_ID = "rel";
	public static final String LINK_REV_ATTRIBUTE_ID = "rev";
	public static final String LINK_TARGET_ATTRIBUTE_ID = "target";
	public static final String LINK_TYPE_ATTRIBUTE_ID = "type";
	public static final String LINK_SIZES_ATTRIBUTE_ID = "sizes";

	public static final String LISTING_ID = "listing";
	public static final String LISTING_NAME_ATTRIBUTE_ID = "name";

	public static final String MAP_ID = "map";
	public static final String MAP_NAME_ATTRIBUTE_ID = "name";

	public static final String MARQUEE_ID = "marquee";
	public static final String MARQUEE_ALIGN_ATTRIBUTE_ID = "align";
	public static final String MARQUEE_BEHAVIOR_ATTRIBUTE_ID = "behavior";
	public static final String MARQUEE_BGCOLOR_ATTRIBUTE_ID = "bgcolor";
	public static final String MARQUEE_DIRECTION_ATTRIBUTE_ID = "direction";
	public static final String MARQUEE_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String MARQUEE_HSPACE_ATTRIBUTE_ID = "hspace";
	public static final String MARQUEE_LOOP_ATTRIBUTE_ID = "loop";
	public static final String MARQUEE_NAME_ATTRIBUTE_ID = "name";
	public static final String MARQUEE_SCROLLAMOUNT_ATTRIBUTE_ID = "scrollamount";
	public static final String MARQUEE_SCROLLDELAY_ATTRIBUTE_ID = "scrolldelay";
	public static final String MARQUEE_TRUESPEED_ATTRIBUTE_ID = "truespeed";
	public static final String MARQUEE_VSPACE_ATTRIBUTE_ID = "vspace";
	public static final String MARQUEE_WIDTH_ATTRIBUTE_ID = "width";

	/**
	 * "html.menu.label" resolves to E_menu_label_attribute_id.
	 */
	public static final String MENU_ID = "menu";
	public static final String MENU_LABEL_ATTRIBUTE_ID = "label";
	public static final String MENU_TYPE_ATTRIBUTE_ID = "type";

	public static final String META_ID = "meta";

	public static final String NOSCRIPT_ID = "noscript";

	/**
	 * Object attributes; only "html.object.data" is registered.
	 */
	public static final String OBJECT_ID = "object";
	public static final String OBJECT_ALIGN_ATTRIBUTE_ID = "align";
	public static final String OBJECT_ARCHIVE_ATTRIBUTE_ID = "archive";
	public static final String OBJECT_BORDER_ATTRIBUTE_ID = "border";
	public static final String OBJECT_CLASSID_ATTRIBUTE_ID = "classid";
	public static final String OBJECT_CODEBASE_ATTRIBUTE_ID = "codebase";
	public static final String OBJECT_CODETYPE_ATTRIBUTE_ID = "codetype";
	public static final String OBJECT_DATA_ATTRIBUTE_ID = "data";
	public static final String OBJECT_DECLARE_ATTRIBUTE_ID = "declare";
	public static final String OBJECT_FORM_ATTRIBUTE_ID = "form";
	public static final String OBJECT_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String OBJECT_HSPACE_ATTRIBUTE_ID = "hspace";
	public static final String OBJECT_NAME_ATTRIBUTE_ID = "name";
	public static final String OBJECT_STANDBY_ATTRIBUTE_ID = "standby";
	public static final String OBJECT_TYPE_ATTRIBUTE_ID = "type";
	public static final String OBJECT_USEMAP_ATTRIBUTE_ID = "usemap";
	public static final String OBJECT_VSPACE_ATTRIBUTE_ID = "vspace";
	public static final String OBJECT_WIDTH_ATTRIBUTE_ID = "width";

	public static final String OL_ID = "ol";
	public static final String OL_COMPACT_ATTRIBUTE_ID = "compact";
	public static final String OL_START_ATTRIBUTE_ID = "start";
	public static final String OL_TYPE_ATTRIBUTE_ID = "type";
	public static final String OL_REVERSED_ATTRIBUTE_ID = "reversed";

	/**
	 * optgroup and option each register label, "html.optgroup.label" and "html.option.label". The
	 * option value attribute has no key.
	 */
	public static final String OPTGROUP_ID = "optgroup";
	public static final String OPTGROUP_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String OPTGROUP_LABEL_ATTRIBUTE_ID = "label";

	public static final String OPTION_ID = "option";
	public static final String OPTION_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String OPTION_LABEL_ATTRIBUTE_ID = "label";
	public static final String OPTION_SELECTED_ATTRIBUTE_ID = "selected";
	public static final String OPTION_VALUE_ATTRIBUTE_ID = "value";

	public static final String OUTPUT_ID = "output";
	public static final String OUTPUT_FORHTML_ATTRIBUTE_ID = "forhtml";
	public static final String OUTPUT_FORM_ATTRIBUTE_ID = "form";
	public static final String OUTPUT_NAME_ATTRIBUTE_ID = "name";

	public static final String P_ID = "p";
	public static final String P_ALIGN_ATTRIBUTE_ID = "align";

	public static final String PARAM_ID = "param";
	public static final String PARAM_NAME_ATTRIBUTE_ID = "name";
	public static final String PARAM_TYPE_ATTRIBUTE_ID = "type";
	public static final String PARAM_VALUE_ATTRIBUTE_ID = "value";
	public static final String PARAM_VALUETYPE_ATTRIBUTE_ID = "valuetype";

	public static final String PRE_ID = "pre";
	public static final String PRE_WIDTH_ATTRIBUTE_ID = "width";

	/**
	 * "html.q.cite" yields E_q_cite_attribute_id, while blockquote, del and ins cite attributes do
	 * not resolve.
	 */
	public static final String Q_ID = "q";
	public static final String Q_CITE_ATTRIBUTE_ID = "cite";

	public static final String S_ID = "s";

	public static final String SAMP_ID = "samp";

	public static final String SCRIPT_ID = "script";

	/**
	 * Select attributes; content and label resolve under "html.select.". The change action
	 * resolves through the shared onchange key to E_jqmselect_onchange_action_id.
	 */
	public static final String SELECT_ID = "select";
	public static final String SELECT_AUTOFOCUS_ATTRIBUTE_ID = "autofocus";
	public static final String SELECT_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String SELECT_FORM_ATTRIBUTE_ID = "form";
	public static final String SELECT_MULTIPLE_ATTRIBUTE_ID = "multiple";
	public static final String SELECT_NAME_ATTRIBUTE_ID = "name";
	public static final String SELECT_CONTENT_ATTRIBUTE_ID = "content";
	public static final String SELECT_LABEL_ATTRIBUTE_ID = "label";
	public static final String SELECT_LENGTH_ATTRIBUTE_ID = "length";
	public static final String SELECT_SIZE_ATTRIBUTE_ID = "size";
	public static final String SELECT_OPTIONS_ATTRIBUTE_ID = "options";
	
	public static final String SELECT_ONCHANGE_ACTION_ID = "onchange";
	public static final String SELECT_ONCHANGE_NEWTEXT_PARAM_ID = "newtext";
	
	public static final String SMALL_ID = "small";

	public static final String SPAN_ID = "span";

	public static final String STRIKE_ID = "strike";

	public static final String STRONG_ID = "strong";

	public static final String STYLE_ID = "style";
	public static final String STYLE_MEDIA_ATTRIBUTE_ID = "media";
	public static final String STYLE_TYPE_ATTRIBUTE_ID = "type";
	public static final String STYLE_SCOPED_ATTRIBUTE_ID = "scoped";

	public static final String SUB_ID = "sub";

	public static final String SUP_ID = "sup";

	public static final String TABLE_ID = "table";
	public static final String TABLE_ALIGN_ATTRIBUTE_ID = "align";
	public static final String TABLE_BGCOLOR_ATTRIBUTE_ID = "bgcolor";
	public static final String TABLE_BORDER_ATTRIBUTE_ID = "border";
	public static final String TABLE_CELLPADDING_ATTRIBUTE_ID = "cellpadding";
	public static final String TABLE_CELLSPACING_ATTRIBUTE_ID = "cellspacing";
	public static final String TABLE_FRAME_ATTRIBUTE_ID = "frame";
	public static final String TABLE_RULES_ATTRIBUTE_ID = "rules";
	public static final String TABLE_SUMMARY_ATTRIBUTE_ID = "summary";
	public static final String TABLE_WIDTH_ATTRIBUTE_ID = "width";

	public static final String TBODY_ID = "tbody";
	public static final String TBODY_ALIGN_ATTRIBUTE_ID = "align";
	public static final String TBODY_CHARHTML_ATTRIBUTE_ID = "charhtml";
	public static final String TBODY_CHAROFF_ATTRIBUTE_ID = "charoff";
	public static final String TBODY_VALIGN_ATTRIBUTE_ID = "valign";

	/**
	 * Table cell attributes; only "html.td.position" resolves. Header cells register column
	 * instead, as "html.th.column".
	 */
	public static final String TD_ID = "td";
	public static final String TD_ABBR_ATTRIBUTE_ID = "abbr";
	public static final String TD_ALIGN_ATTRIBUTE_ID = "align";
	public static final String TD_AXIS_ATTRIBUTE_ID = "axis";
	public static final String TD_BGCOLOR_ATTRIBUTE_ID = "bgcolor";
	public static final String TD_CHARHTML_ATTRIBUTE_ID = "charhtml";
	public static final String TD_CHAROFF_ATTRIBUTE_ID = "charoff";
	public static final String TD_COLSPAN_ATTRIBUTE_ID = "colspan";
	public static final String TD_HEADERS_ATTRIBUTE_ID = "headers";
	public static final String TD_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String TD_NOWRAP_ATTRIBUTE_ID = "nowrap";
	public static final String TD_ROWSPAN_ATTRIBUTE_ID = "rowspan";
	public static final String TD_SCOPE_ATTRIBUTE_ID = "scope";
	public static final String TD_VALIGN_ATTRIBUTE_ID = "valign";
	public static final String TD_WIDTH_ATTRIBUTE_ID = "width";
	public static final String TD_POSITION_ATTRIBUTE_ID = "position";

	/**
	 * Textarea attributes; label, placeholder and content resolve under "html.textarea.". Its
	 * oninput action resolves to E_felement_oninput_action_id through the shared key.
	 */
	public static final String TEXTAREA_ID = "textarea";
	public static final String TEXTAREA_AUTOFOCUS_ATTRIBUTE_ID = "autofocus";
	public static final String TEXTAREA_COLS_ATTRIBUTE_ID = "cols";
	public static final String TEXTAREA_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String TEXTAREA_FORM_ATTRIBUTE_ID = "form";
	public static final String TEXTAREA_NAME_ATTRIBUTE_ID = "name";
	public static final String TEXTAREA_READONLY_ATTRIBUTE_ID = "readonly";
	public static final String TEXTAREA_REQUIRED_ATTRIBUTE_ID = "required";
	public static final String TEXTAREA_ROWS_ATTRIBUTE_ID = "rows";
	public static final String TEXTAREA_WRAP_ATTRIBUTE_ID = "wrap";
	public static final String TEXTAREA_LABEL_ATTRIBUTE_ID = "label";
	public static final String TEXTAREA_CONTENT_ATTRIBUTE_ID = "content";
	public static final String TEXTAREA_MAXLENGTH_ATTRIBUTE_ID = "maxlength";
	public static final String TEXTAREA_PLACEHOLDER_ATTRIBUTE_ID = "placeholder";

	public static final String TEXTAREA_ONINPUT_ACTION_ID = "oninput";

	public static final String TEXTAREA_ONINPUT_NEWTEXT_PARAM_ID = "newtext";

	public static final String TFOOT_ID = "tfoot";
	public static final String TFOOT_ALIGN_ATTRIBUTE_ID = "align";
	public static final String TFOOT_CHARHTML_ATTRIBUTE_ID = "charhtml";
	public static final String TFOOT_CHAROFF_ATTRIBUTE_ID = "charoff";
	public static final String TFOOT_VALIGN_ATTRIBUTE_ID = "valign";

	public static final String TH_ID = "th";
	public static final String TH_ABBR_ATTRIBUTE_ID = "abbr";
	public static final String TH_ALIGN_ATTRIBUTE_ID = "align";
	public static final String TH_AXIS_ATTRIBUTE_ID = "axis";
	public static final String TH_BGCOLOR_ATTRIBUTE_ID = "bgcolor";
	public static final String TH_CHARHTML_ATTRIBUTE_ID = "charhtml";
	public static final String TH_CHAROFF_ATTRIBUTE_ID = "charoff";
	public static final String TH_COLSPAN_ATTRIBUTE_ID = "colspan";
	public static final String TH_COLUMN_ATTRIBUTE_ID = "column";
	public static final String TH_HEADERS_ATTRIBUTE_ID = "headers";
	public static final String TH_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String TH_NOWRAP_ATTRIBUTE_ID = "nowrap";
	public static final String TH_ROWSPAN_ATTRIBUTE_ID = "rowspan";
	public static final String TH_SCOPE_ATTRIBUTE_ID = "scope";
	public static final String TH_VALIGN_ATTRIBUTE_ID = "valign";
	public static final String TH_WIDTH_ATTRIBUTE_ID = "width";

	public static final String THEAD_ID = "thead";
	public static final String THEAD_ALIGN_ATTRIBUTE_ID = "align";
	public static final String THEAD_CHARHTML_ATTRIBUTE_ID = "charhtml";
	public static final String THEAD_CHAROFF_ATTRIBUTE_ID = "charoff";
	public static final String THEAD_VALIGN_ATTRIBUTE_ID = "valign";

	public static final String TITLE_ID = "title";

	public static final String TR_ID = "tr";
	public static final String TR_ALIGN_ATTRIBUTE_ID = "align";
	public static final String TR_BGCOLOR_ATTRIBUTE_ID = "bgcolor";
	public static final String TR_CHARHTML_ATTRIBUTE_ID = "charhtml";
	public static final String TR_CHAROFF_ATTRIBUTE_ID = "charoff";
	public static final String TR_VALIGN_ATTRIBUTE_ID = "valign";

	public static final String TT_ID = "tt";

	public static final String U_ID = "u";

	public static final String UL_ID = "ul";
	public static final String UL_COMPACT_ATTRIBUTE_ID = "compact";
	public static final String UL_TYPE_ATTRIBUTE_ID = "type";

	public static final String VAR_ID = "var";
	
	/**
	 * Anchor kind value; with A_HREF_ATTRIBUTE_ID it forms "html.a.href".
	 */
	public static final String A_ID = "a";

	// ***************************
	// HTML 5 Element Constants //
	// ***************************

	public static final String AREA_ID = "area";

	public static final String ARTICLE_ID = "article";

	public static final String ASIDE_ID = "aside";

	/**
	 * Audio attributes and media actions. "html.audio.src" resolves; onpause yields the djmaudio
	 * constant and onplaying yields E_audio_onplaying_action_id, since the audio put is the last
	 * for that key.
	 */
	public static final String AUDIO_ID = "audio";
	public static final String AUDIO_AUTOPLAY_ATTRIBUTE_ID = "autoplay";
	public static final String AUDIO_CONTROLS_ATTRIBUTE_ID = "controls";
	public static final String AUDIO_LOOP_ATTRIBUTE_ID = "loop";
	public static final String AUDIO_PRELOAD_ATTRIBUTE_ID = "preload";
	public static final String AUDIO_SRC_ATTRIBUTE_ID = "src";
	public static final String AUDIO_ONPAUSE_ACTION_ID = "onpause";
	public static final String AUDIO_ONPLAYING_ACTION_ID = "onplaying";

	public static final String BDI_ID = "bdi";

	public static final String BDO_ID = "bdo";

	/**
	 * Form-related button attributes added for newer markup; none of them has an idTranslate
	 * entry.
	 */
	public static final String BUTTON_AUTOFOCUS_ATTRIBUTE_ID = "autofocus";
	public static final String BUTTON_FORM_ATTRIBUTE_ID = "form"; 
	public static final String BUTTON_FORMACTION_ATTRIBUTE_ID = "formaction";
	public static final String BUTTON_FORMENCTYPE_ATTRIBUTE_ID = "formenctype";
	public static final String BUTTON_FORMMETHOD_ATTRIBUTE_ID = "formmethod";
	public static final String BUTTON_FORMNOVALIDATE_ATTRIBUTE_ID = "formnovalidate"; 
	public static final String BUTTON_FORMTARGET_ATTRIBUTE_ID = "formtarget";

	public static final String CANVAS_ID = "canvas";
	public static final String CANVAS_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String CANVAS_WIDTH_ATTRIBUTE_ID = "width";
	/**
	 * Mixed-case "onclickAt" is put once, so getActions returns E_canvas_onclickat_action_id only
	 * for that exact casing. Its x and y parameter names match the scroll action's.
	 */
	public static final String CANVAS_ONCLICKAT_ACTION_ID = "onclickAt";

	public static final String CANVAS_ONCLICKAT_X_PARAM_ID = "x";
	public static final String CANVAS_ONCLICKAT_Y_PARAM_ID = "y";

	/**
	 * Command attributes; "html.command.label" resolves to E_command_label_attribute_id.
	 */
	public static final String COMMAND_ID = "command";
	public static final String COMMAND_CHECKED_ATTRIBUTE_ID = "checked";
	public static final String COMMAND_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String COMMAND_ICON_ATTRIBUTE_ID = "icon";
	public static final String COMMAND_LABEL_ATTRIBUTE_ID = "label";
	public static final String COMMAND_RADIOGROUP_ATTRIBUTE_ID = "radiogroup";
	public static final String COMMAND_TYPE_ATTRIBUTE_ID = "type";
	
	public static final String DATALIST_ID = "datalist";

	public static final String DETAILS_ID = "details";
	public static final String DETAILS_OPEN_ATTRIBUTE_ID = "open";

	public static final String EMBED_ID = "embed";
	public static final String EMBED_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String EMBED_SRC_ATTRIBUTE_ID = "src";
	public static final String EMBED_TYPE_ATTRIBUTE_ID = "type";
	public static final String EMBED_WIDTH_ATTRIBUTE_ID = "width";

	public static final String FIGCAPTION_ID = "figcaption";

	public static final String FIGURE_ID = "figure";

	public static final String FOOTER_ID = "footer";

	public static final String HEADER_ID = "header";

	public static final String HGROUP_ID = "hgroup";

	/**
	 * Values for jQuery Mobile widgets; each kind string is lowercase and starts with "jqm".
	 */
	public static final String JQMBAR_ID = "jqmbar"; // jQuery Mobile Widget JqmBar

	public static final String JQMCONTROLS_ID = "jqmcontrols";

	public static final String JQMDIALOG_ID = "jqmdialog"; // jQuery Mobile Widget JqmDialog

	/**
	 * "onclose" is put once, so getActions returns E_jqmdialog_onclose_action_id. The dialog title
	 * resolves in idTranslate as "html.jqmdialog.title".
	 */
	public static final String JQMDIALOG_ONCLOSE_ACTION_ID = "onclose";

	public static final String JQMDIALOG_TITLE_ATTRIBUTE_ID = "title";

	public static final String JQMPANEL_ID = "jqmpanel"; // jQuery Mobile Widget JqmPanel

	public static final String JQMPOPUP_ID = "jqmpopup"; // jQuery Mobile Widget JqmPopup

	public static final String JQMAUTOCOMPLETE_ID = "jqmautocomplete"; // jQuery Mobile Widget JqmAutoComplete

	/**
	 * "onselect" is put once and maps to E_jqmautocomplete_onselect_action_id; the content
	 * attribute resolves as "html.jqmautocomplete.content".
	 */
	public static final String JQMAUTOCOMPLETE_ONSELECT_ACTION_ID = "onselect";

	public static final String JQMAUTOCOMPLETE_ONSELECT_NEWTEXT_PARAM_ID = "newtext";

	public static final String JQMAUTOCOMPLETE_CONTENT_ATTRIBUTE_ID = "content";
	public static final String JQMAUTOCOMPLETE_ROLE_ATTRIBUTE_ID = "role";
	
	public static final String JQMBUTTON_ID = "jqmbutton"; // jQuery Mobile Widget JqmButton

	public static final String JQMBUTTON_DATA_INLINE_ATTRIBUTE_ID = "data-inline";
	public static final String JQMBUTTON_DATA_MINI_ATTRIBUTE_ID = "data-mini";
	public static final String JQMBUTTON_DATA_SHADOW_ATTRIBUTE_ID = "data-shadow";
	public static final String JQMBUTTON_DATA_ICON_ATTRIBUTE_ID = "data-icon";
	public static final String JQMBUTTON_DATA_ICONPOS_ATTRIBUTE_ID = "data-iconpos";
	public static final String JQMBUTTON_DATA_ICONSHADOW_ATTRIBUTE_ID = "data-iconshadow";
	public static final String JQMBUTTON_DATA_CORNERS_ATTRIBUTE_ID = "data-corners";
	
	public static final String JQMCHECKBOX_ID = "jqmcheckbox"; // jQuery Mobile Widget JqmCheckbox

	/**
	 * Checkbox attributes; only "html.jqmcheckbox.label" is registered.
	 */
	public static final String JQMCHECKBOX_DATA_ROLE_ATTRIBUTE_ID = "data-role";
	public static final String JQMCHECKBOX_DATA_MINI_ATTRIBUTE_ID = "data-mini";
	public static final String JQMCHECKBOX_LABEL_ATTRIBUTE_ID = "label";
	public static final String JQMCHECKBOX_CHECKED_ATTRIBUTE_ID = "checked";
	
	public static final String JQMCLOSEPOPUP_ID = "jqmclosepopup"; // jQuery Mobile Widget Close Popup

	public static final String JQMCLOSEPOPUP_DATA_REL_ATTRIBUTE_ID = "data-rel";
	
	public static final String JQMCOLLAPSIBLE_ID = "jqmcollapsible"; // jQuery Mobile Widget JqmCollapsible
	
	public static final String JQMCOLLAPSIBLECONTENT_ID = "jqmcollapsiblecontent"; // jQuery Mobile Widget Collapsible Content

	public static final String JQMCOLLAPSIBLEHEADER_ID = "jqmcollapsibleheader"; // jQuery Mobile Widget JqmCollapsibleHeader

	/**
	 * Header actions share their strings with the accordion title. getActions gives the header
	 * constant for onexpand and the accordion constant for oncollapse, because those are the last
	 * puts.
	 */
	public static final String JQMCOLLAPSIBLEHEADER_ONCOLLAPSE_ACTION_ID = "oncollapse";
	public static final String JQMCOLLAPSIBLEHEADER_ONEXPAND_ACTION_ID = "onexpand";

	public static final String JQMCOLLAPSIBLEHEADER_COLLAPSED_ATTRIBUTE_ID = "collapsed";
	/**
	 * Hyphenated data- attributes of the collapsible header; none resolves in idTranslate.
	 */
	public static final String JQMCOLLAPSIBLEHEADER_DATA_MINI_ATTRIBUTE_ID = "data-mini";
	public static final String JQMCOLLAPSIBLEHEADER_DATA_ICONPOS_ATTRIBUTE_ID = "data-iconpos";
	public static final String JQMCOLLAPSIBLEHEADER_DATA_EXPANDED_ICON_ATTRIBUTE_ID = "data-expanded-icon";
	public static final String JQMCOLLAPSIBLEHEADER_DATA_COLLAPSED_ATTRIBUTE_ID = "data-collapsed";
	public static final String JQMCOLLAPSIBLEHEADER_DATA_INSET_ATTRIBUTE_ID = "data-inset";
	public static final String JQMCOLLAPSIBLEHEADER_DATA_CORNERS_ATTRIBUTE_ID = "data-corners";
	public static final String JQMCOLLAPSIBLEHEADER_DATA_COLLAPSED_ICON_ATTRIBUTE_ID = "data-collapsed-icon";
	public static final String JQMCOLLAPSIBLEHEADER_DATA_CONTENT_THEME_ATTRIBUTE_ID = "data-content-theme";
	
	public static final String JQMCOLUMNTOGGLEBUTTON_ID = "jqmcolumntogglebutton"; // jQuery Mobile Widget Column Toggle Button
	
	public static final String JQMCONTROLGROUP_ID = "jqmcontrolgroup"; // jQuery Mobile Widget JqmControlGroup
	
	public static final String JQMFLIPTOGGLESWITCH_ID = "jqmfliptoggleswitch"; // jQuery Mobile Widget JqmFlipToggleSwitch

	/**
	 * Flip switch label resolves as "html.jqmfliptoggleswitch.label"; its swipe action is the last
	 * onswipe put, so getActions returns E_jqmfliptoggleswitch_onswipe_action_id.
	 */
	public static final String JQMFLIPTOGGLESWITCH_LABEL_ATTRIBUTE_ID = "label";
	public static final String JQMFLIPTOGGLESWITCH_CHECKED_ATTRIBUTE_ID = "checked";
	public static final String JQMFLIPTOGGLESWITCH_DATA_MINI_ATTRIBUTE_ID = "data-mini";
	public static final String JQMFLIPTOGGLESWITCH_DATA_TRACK_THEME_ATTRIBUTE_ID = "data-track-theme";

	public static final String JQMFLIPTOGGLESWITCH_ONSWIPE_ACTION_ID = "onswipe";

	public static final String JQMFLIPTOGGLESWITCH_ONSWIPE_DIRECTION_PARAM_ID = "direction";

	public static final String JQMGRID_ID = "jqmgrid"; // jQuery Mobile Widget JqmGrid

	public static final String JQMINPUTTEXTFIELD_ID = "jqminputtextfield"; // jQuery Mobile Widget JqmTextField
	/**
	 * Text field attributes mirror the input list plus data- names. content, label, placeholder,
	 * type and value resolve under "html.jqminputtextfield.".
	 */
	public static final String JQMINPUTTEXTFIELD_AUTOCOMPLETE_ATTRIBUTE_ID = "autocomplete";
	public static final String JQMINPUTTEXTFIELD_AUTOFOCUS_ATTRIBUTE_ID = "autofocus";
	public static final String JQMINPUTTEXTFIELD_CONTENT_ATTRIBUTE_ID = "content";
	public static final String JQMINPUTTEXTFIELD_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String JQMINPUTTEXTFIELD_FORM_ATTRIBUTE_ID = "form";
	public static final String JQMINPUTTEXTFIELD_LABEL_ATTRIBUTE_ID = "label";
	public static final String JQMINPUTTEXTFIELD_LIST_ATTRIBUTE_ID = "list";
	public static final String JQMINPUTTEXTFIELD_MAX_ATTRIBUTE_ID = "max";
	public static final String JQMINPUTTEXTFIELD_MAXLENGTH_ATTRIBUTE_ID = "maxlength";
	public static final String JQMINPUTTEXTFIELD_MIN_ATTRIBUTE_ID = "min";
	public static final String JQMINPUTTEXTFIELD_MULTIPLE_ATTRIBUTE_ID = "multiple";
	public static final String JQMINPUTTEXTFIELD_NAME_ATTRIBUTE_ID = "name";
	public static final String JQMINPUTTEXTFIELD_PATTERN_ATTRIBUTE_ID = "pattern";
	public static final String JQMINPUTTEXTFIELD_PLACEHOLDER_ATTRIBUTE_ID = "placeholder";
	public static final String JQMINPUTTEXTFIELD_READONLY_ATTRIBUTE_ID = "readonly";
	public static final String JQMINPUTTEXTFIELD_REQUIRED_ATTRIBUTE_ID = "required";
	public static final String JQMINPUTTEXTFIELD_SIZE_ATTRIBUTE_ID = "size";
	public static final String JQMINPUTTEXTFIELD_STEP_ATTRIBUTE_ID = "step";
	public static final String JQMINPUTTEXTFIELD_TYPE_ATTRIBUTE_ID = "type";
	public static final String JQMINPUTTEXTFIELD_VALUE_ATTRIBUTE_ID = "value";
	public static final String JQMINPUTTEXTFIELD_DATA_MINI_ATTRIBUTE_ID = "data-mini";
	public static final String JQMINPUTTEXTFIELD_DATA_ROLE_ATTRIBUTE_ID = "data-role";
	public static final String JQMINPUTTEXTFIELD_DATA_CLEAR_BTN_ATTRIBUTE_ID = "data-clear-btn";
	public static final String JQMINPUTTEXTFIELD_FORMNOVALIDATE_ATTRIBUTE_ID = "formnovalidate";
	public static final String JQMINPUTTEXTFIELD_DATA_CLEAR_BTN_TEXT_ATTRIBUTE_ID = "data-clear-btn-text";
	
	/**
	 * onkeydown and onkeypress resolve to this kind's own constants because its puts are the last
	 * for those keys. oninput resolves to E_felement_oninput_action_id instead.
	 */
	public static final String JQMINPUTTEXTFIELD_ONKEYDOWN_ACTION_ID = "onkeydown";
	public static final String JQMINPUTTEXTFIELD_ONKEYPRESS_ACTION_ID = "onkeypress";
	public static final String JQMINPUTTEXTFIELD_ONINPUT_ACTION_ID = "oninput";

	public static final String JQMINPUTTEXTFIELD_ONINPUT_NEWTEXT_PARAM_ID = "newtext";
	
	public static final String JQMLISTVIEW_ID = "jqmlistview"; // jQuery Mobile Widget JqmListView

	public static final String JQMLISTVIEWITEM_ID = "jqmlistviewitem"; // jQuery Mobile Widget JqmListViewItem

	/**
	 * Filter text and icon attributes for list items; none has an idTranslate key.
	 */
	public static final String JQMLISTVIEWITEM_DATA_FILTERTEXT_ATTRIBUTE_ID = "data-filtertext";
	public static final String JQMLISTVIEWITEM_DATA_ICON_ATTRIBUTE_ID = "data-icon";

	public static final String JQMLISTVIEW_DATA_HEADER_THEME_ATTRIBUTE_ID = "data-header-theme";
	public static final String JQMLISTVIEW_DATA_DIVIDER_THEME_ATTRIBUTE_ID = "data-divider-theme";
	public static final String JQMLISTVIEW_DATA_SPLIT_ICON_ATTRIBUTE_ID = "data-split-icon";
	public static final String JQMLISTVIEW_DATA_SPLIT_THEME_ATTRIBUTE_ID = "data-split-theme";
	public static final String JQMLISTVIEW_DATA_COUNT_THEME_ATTRIBUTE_ID = "data-count-theme";
	public static final String JQMLISTVIEW_DATA_ICON_ATTRIBUTE_ID = "data-icon";
	public static final String JQMLISTVIEW_DATA_FILTER_ATTRIBUTE_ID = "data-filter";
	public static final String JQMLISTVIEW_DATA_INSET_ATTRIBUTE_ID = "data-inset";
	public static final String JQMLISTVIEW_DATA_AUTODIVIDERS_ATTRIBUTE_ID = "data-autodividers";
	public static final String JQMLISTVIEW_DATA_FILTER_THEME_ATTRIBUTE_ID = "data-filter-theme";
	public static final String JQMLISTVIEW_DATA_FILTER_PLACEHOLDER_ATTRIBUTE_ID = "data-filter-placeholder";
	
	public static final String JQMNAVBAR_ID = "jqmnavbar"; // jQuery Mobile Widget JqmNavbar

	public static final String JQMRADIO_ID = "jqmradio"; // jQuery Mobile Widget JqmRadio
	/**
	 * "html.jqmradio.label" is the second key put into idTranslate and yields
	 * E_jqmradio_label_attribute_id.
	 */
	public static final String JQMRADIO_LABEL_ATTRIBUTE_ID = "label";
	public static final String JQMRADIO_CHECKED_ATTRIBUTE_ID = "checked";
	public static final String JQMRADIO_DATA_ROLE_ATTRIBUTE_ID = "data-role";
	public static final String JQMRADIO_DATA_MINI_ATTRIBUTE_ID = "data-mini";

	public static final String JQMRANGESLIDER_ID = "jqmrangeslider"; // JqmRangeSlider

	/**
	 * label and value resolve under "html.jqmrangeslider."; min, max and step do not.
	 */
	public static final String JQMRANGESLIDER_LABEL_ATTRIBUTE_ID = "label";

	public static final String JQMRANGESLIDER_MIN_ATTRIBUTE_ID = "min";

	public static final String JQMRANGESLIDER_MAX_ATTRIBUTE_ID = "max";

	public static final String JQMRANGESLIDER_STEP_ATTRIBUTE_ID = "step";

	public static final String JQMRANGESLIDER_VALUE_ATTRIBUTE_ID = "value";
	
	/**
	 * The range change action resolves through "onchange" to the jqmselect constant. Its two
	 * parameters are mixed case, rangeMin and rangeMax, and need that exact casing.
	 */
	public static final String JQMRANGESLIDER_ONCHANGE_ACTION_ID = "onchange";
	public static final String JQMRANGESLIDER_ONCHANGE_RANGEMIN_PARAM_ID = "rangeMin";
	public static final String JQMRANGESLIDER_ONCHANGE_RANGEMAX_PARAM_ID = "rangeMax";
	
	public static final String JQMSEARCHINPUT_ID = "jqmsearchinput"; // jQuery Mobile Widget JqmSearchInput

	public static final String JQMSEARCHINPUTCLEARBUTTON_ID = "jqmsearchinputclearbutton"; // JqmSearchInputClearButton - Custom widget

	public static final String JQMSELECT_ID = "jqmselect"; // jQuery Mobile Widget JqmSelect

	/**
	 * Select widget attributes; only label resolves. The change action is the one whose put is
	 * last for "onchange", so getActions returns this kind's own constant.
	 */
	public static final String JQMSELECT_LENGTH_ATTRIBUTE_ID = "length";
	public static final String JQMSELECT_LABEL_ATTRIBUTE_ID = "label";
	public static final String JQMSELECT_OPTIONS_ATTRIBUTE_ID = "options";
	public static final String JQMSELECT_DATA_ICON_ATTRIBUTE_ID = "data-icon";
	public static final String JQMSELECT_DATA_ROLE_ATTRIBUTE_ID = "data-role";
	public static final String JQMSELECT_DATA_MINI_ATTRIBUTE_ID = "data-mini";
	public static final String JQMSELECT_DATA_INLINE_ATTRIBUTE_ID = "data-inline";
	public static final String JQMSELECT_DATA_ICONPOS_ATTRIBUTE_ID = "data-iconpos";
	public static final String JQMSELECT_DATA_PLACEHOLDER_ATTRIBUTE_ID = "data-placeholder";
	public static final String JQMSELECT_DATA_NATIVE_MENU_ATTRIBUTE_ID = "data-native-menu";
	public static final String JQMSELECT_DATA_OVERLAY_THEME_ATTRIBUTE_ID = "data-overlay-theme";
	public static final String JQMSELECT_DATA_DIVIDER_THEME_ATTRIBUTE_ID = "data-divider-theme";
	
	public static final String JQMSELECT_ONCHANGE_ACTION_ID = "onchange";

	public static final String JQMSELECT_ONCHANGE_NEWTEXT_PARAM_ID = "newtext";
	
	public static final String JQMSLIDER_ID = "jqmslider"; // jQuery Mobile Widget JqmSlider

	/**
	 * Slider change action, resolved like every onchange; label and value resolve under
	 * "html.jqmslider.".
	 */
	public static final String JQMSLIDER_ONCHANGE_ACTION_ID = "onchange";

	public static final String JQMSLIDER_ONCHANGE_NEWTEXT_PARAM_ID = "newtext";

	public static final String JQMSLIDER_LABEL_ATTRIBUTE_ID = "label";

	public static final String JQMSLIDER_MIN_ATTRIBUTE_ID = "min";

	public static final String JQMSLIDER_MAX_ATTRIBUTE_ID = "max";

	public static final String JQMSLIDER_STEP_ATTRIBUTE_ID = "step";

	public static final String JQMSLIDER_VALUE_ATTRIBUTE_ID = "value";

	public static final String JQMSLIDER_DATA_ROLE_ATTRIBUTE_ID = "data-role";
	public static final String JQMSLIDER_DATA_HIGHLIGHT_ATTRIBUTE_ID = "data-highlight";
	public static final String JQMSLIDER_DATA_TRACK_THEME_ATTRIBUTE_ID = "data-track-theme";
	public static final String JQMSLIDER_DATA_MINI_ATTRIBUTE_ID = "data-mini";

	public static final String JQMTABLE_ID = "jqmtable"; // jQuery Mobile Widget JqmTable

	public static final String JQMTEXTAREA_ID = "jqmtextarea"; // jQuery Mobile Widget JqmTextArea

	public static final String JQMTEXTINPUT_ID = "jqmtextinput"; // jQuery Mobile Widget JqmTextInput

	public static final String JQMTOOLBAR_ID = "jqmtoolbar";

	public static final String JQUICLOSEICON_ID = "jquicloseicon"; // jQuery Widget Close Icon

	public static final String JQUIDATEINPUT_ID = "jquidateinput";

	public static final String JQUIDATEPICKER_ID = "jquidatepicker";

	public static final String JQUIMENU_ID = "jquimenu";

	public static final String JQUIMENUITEM_ID = "jquimenuitem";

	public static final String JQUIPROGRESSBAR_ID = "jquiprogressbar";

	/**
	 * "html.jquiprogressbar.progressvalue" resolves; the max attribute does not.
	 */
	public static final String JQUIPROGRESSBAR_MAX_ATTRIBUTE_ID = "max";
	public static final String JQUIPROGRESSBAR_PROGRESSVALUE_ATTRIBUTE_ID = "progressvalue";

	public static final String JQUISPINNER_ID = "jquispinner";

	/**
	 * Spinner attributes; label resolves as "html.jquispinner.label". Its oninput resolves to
	 * E_felement_oninput_action_id.
	 */
	public static final String JQUISPINNER_CULTURE_ATTRIBUTE_ID = "culture";
	public static final String JQUISPINNER_DISABLED_ATTRIBUTE_ID = "disabled";
	public static final String JQUISPINNER_LABEL_ATTRIBUTE_ID = "label";
	public static final String JQUISPINNER_MAX_ATTRIBUTE_ID = "max";
	public static final String JQUISPINNER_MIN_ATTRIBUTE_ID = "min";
	public static final String JQUISPINNER_NUMBERFORMAT_ATTRIBUTE_ID = "numberformat";
	public static final String JQUISPINNER_PAGE_ATTRIBUTE_ID = "page";
	public static final String JQUISPINNER_STEP_ATTRIBUTE_ID = "step";
	public static final String JQUISPINNER_VALUE_ATTRIBUTE_ID = "value";
	public static final String JQUISPINNER_ONINPUT_ACTION_ID = "oninput";

	public static final String JQUISPINNER_ONINPUT_NEWTEXT_PARAM_ID = "newtext";
	
	public static final String JQUITAB_ID = "jquitab";

	public static final String JQUITABPANEL_ID = "jquitabpanel";

	/**
	 * "html.jquitabpanel.tabheader" yields E_jquitabpanel_tabheader_attribute_id.
	 */
	public static final String JQUITABPANEL_TABHEADER_ATTRIBUTE_ID = "tabheader";

	public static final String JQUITABS_ID = "jquitabs";

	public static final String JQUITABSNAV_ID = "jquitabsnav";

	public static final String MARK_ID = "mark";

	/**
	 * Meter attributes; "html.meter.value" resolves, the range bounds do not.
	 */
	public static final String METER_ID = "meter";
	public static final String METER_FORM_ATTRIBUTE_ID = "form";
	public static final String METER_HIGH_ATTRIBUTE_ID = "high";
	public static final String METER_LOW_ATTRIBUTE_ID = "low";
	public static final String METER_MAX_ATTRIBUTE_ID = "max";
	public static final String METER_MIN_ATTRIBUTE_ID = "min";
	public static final String METER_OPTIMUM_ATTRIBUTE_ID = "optimum";
	public static final String METER_VALUE_ATTRIBUTE_ID = "value";

	public static final String NAV_ID = "nav";

	/**
	 * "html.progress.value" resolves; max does not.
	 */
	public static final String PROGRESS_ID = "progress";
	public static final String PROGRESS_MAX_ATTRIBUTE_ID = "max";
	public static final String PROGRESS_VALUE_ATTRIBUTE_ID = "value";

	public static final String RP_ID = "rp";

	public static final String RT_ID = "rt";

	public static final String RUBY_ID = "ruby";

	public static final String SECTION_ID = "section";

	/**
	 * "html.source.src" resolves to E_source_src_attribute_id.
	 */
	public static final String SOURCE_ID = "source";
	public static final String SOURCE_MEDIA_ATTRIBUTE_ID = "media";
	public static final String SOURCE_SRC_ATTRIBUTE_ID = "src";
	public static final String SOURCE_TYPE_ATTRIBUTE_ID = "type";

	public static final String SUMMARY_ID = "summary";

	/**
	 * "html.time.datetime" resolves; pubdate does not.
	 */
	public static final String TIME_ID = "time";
	public static final String TIME_DATETIME_ATTRIBUTE_ID = "datetime";
	public static final String TIME_PUBDATE_ATTRIBUTE_ID = "pubdate";

	public static final String TRACK_ID = "track";
	public static final String TRACK_KIND_ATTRIBUTE_ID = "kind";
	public static final String TRACK_LABEL_ATTRIBUTE_ID = "label";
	public static final String TRACK_SRC_ATTRIBUTE_ID = "src";
	public static final String TRACK_SRCLANG_ATTRIBUTE_ID = "srclang";
	public static final String TRACK_DEFAULTHTML_ATTRIBUTE_ID = "defaulthtml";

	/**
	 * Video attributes; "html.video.src" resolves. Its pause and playing actions give the djmaudio
	 * and audio constants through the shared keys.
	 */
	public static final String VIDEO_ID = "video";
	public static final String VIDEO_AUTOPLAY_ATTRIBUTE_ID = "autoplay";
	public static final String VIDEO_CONTROLS_ATTRIBUTE_ID = "controls";
	public static final String VIDEO_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String VIDEO_LOOP_ATTRIBUTE_ID = "loop";
	public static final String VIDEO_MUTED_ATTRIBUTE_ID = "muted";
	public static final String VIDEO_POSTER_ATTRIBUTE_ID = "poster";
	public static final String VIDEO_PRELOAD_ATTRIBUTE_ID = "preload";
	public static final String VIDEO_SRC_ATTRIBUTE_ID = "src";
	public static final String VIDEO_WIDTH_ATTRIBUTE_ID = "width";

	public static final String VIDEO_ONPAUSE_ACTION_ID = "onpause";
	public static final String VIDEO_ONPLAYING_ACTION_ID = "onplaying";
	
	public static final String WBR_ID = "wbr";
	
	
	// *********************
	//
	// Constants for SVG
	//
	// *********************

	public static final String SVG_ID = "svg";
	/**
	 * SVG root attributes, several mixed case such as preserveAspectRatio and viewport-related
	 * names; none has an idTranslate key.
	 */
	public static final String SVG_PRESERVEASPECTRATIO_ATTRIBUTE_ID = "preserveAspectRatio";
	public static final String SVG_X_ATTRIBUTE_ID = "x";
	public static final String SVG_Y_ATTRIBUTE_ID = "y";
	public static final String SVG_WIDTH_ATTRIBUTE_ID = "width";
	public static final String SVG_HEIGHT_ATTRIBUTE_ID = "height";
	public static final String SVG_BASEPROFILE_ATTRIBUTE_ID = "baseProfile";
	public static final String SVG_CONTENTSCRIPTTYPE_ATTRIBUTE_ID = "contentScriptType";
	public static final String SVG_CONTENTSTYLETYPE_ATTRIBUTE_ID = "contentStyleType";
	public static final String SVG_VERSION_ATTRIBUTE_ID = "version";
	public static final String SVG_ZOOMANDPAN_ATTRIBUTE_ID = "zoomAndPan";
	
	/**
	 * Mixed-case kind value for SVG containers; its attribute names are not registered either.
	 */
	public static final String SVGCONTAINERELEMENT_ID = "svgContainerElement";
	public static final String SVGCONTAINERELEMENT_EXTERNALRESOURCESREQUIRED_ATTRIBUTE_ID = "externalResourcesRequired";
	public static final String SVGCONTAINERELEMENT_TRANSFORM_ATTRIBUTE_ID = "transform";
	
	public static final String DEFS_ID = "defs";
	public static final String G_ID = "g";
	public static final String USE_ID = "use";
	
	public static final String TEXT_ID = "text";
	public static final String TEXT_X_ATTRIBUTE_ID = "x";
	public static final String TEXT_Y_ATTRIBUTE_ID = "y";
	
	public static final String LINE_ID = "line";
	public static final String LINE_X1_ATTRIBUTE_ID = "x1";
	public static final String LINE_Y1_ATTRIBUTE_ID = "y1";
	public static final String LINE_X2_ATTRIBUTE_ID = "x2";
	public static final String LINE_Y2_ATTRIBUTE_ID = "y2";
	
	public static final String PATH_ID = "path";
	public static final String PATH_D_ATTRIBUTE_ID = "d";
	
	public static final String SVGSHAPEELEMENT_ID = "svgShapeElement";
	
	public static final String CIRCLE_ID = "circle";
	public static final String CIRCLE_CX_ATTRIBUTE_ID = "cx";
	public static final String CIRCLE_CY_ATTRIBUTE_ID = "cy";
	public static final String CIRCLE_R_ATTRIBUTE_ID = "r";
	
	public static final String ELLIPSE_ID = "ellipse";
	public static final String ELLIPSE_CX_ATTRIBUTE_ID = "cx";
	public static final String ELLIPSE_CY_ATTRIBUTE_ID = "cy";
	public static final String ELLIPSE_RX_ATTRIBUTE_ID = "rx";
	public static final String ELLIPSE_RY_ATTRIBUTE_ID = "ry";
	
	public static final String RECT_ID = "rect";
	public static final String RECT_WIDTH_ATTRIBUTE_ID = "width";
	public static final String RECT_HEIGHT_ATTRIBUTE_ID = "height";
	
	public static final String POLYGON_ID = "polygon";
	public static final String POLYGON_POINTS_ATTRIBUTE_ID = "points";
	
	public static final String POLYLINE_ID = "polyline";
	public static final String POLYLINE_POINTS_ATTRIBUTE_ID = "points";
	
	/**
	 * Mixed-case "svgElement" forms the keys "html.svgElement.fill" and "html.svgElement.stroke".
	 * Those are the only SVG entries in idTranslate, so a lowercase UID would miss them.
	 */
	public static final String SVGELEMENT_ID = "svgElement";
	public static final String SVGELEMENT_FILL_ATTRIBUTE_ID = "fill";
	public static final String SVGELEMENT_STROKE_ATTRIBUTE_ID = "stroke";
	public static final String SVGELEMENT_STROKE_DASHARRAY_ATTRIBUTE_ID = "stroke-dasharray";
	public static final String SVGELEMENT_STROKE_WIDTH_ATTRIBUTE_ID = "stroke-width";
	public static final String SVGELEMENT_STROKE_LINECAP_ATTRIBUTE_ID = "stroke-linecap";
	
	
	// ****************************
	// Constants for deprecated //
	// ****************************

	public static final String CENTER_ID = "center";

	/**
	 * These language attribute names contain a colon. They never appear in idTranslate, whose keys
	 * use dots only as separators.
	 */
	public static final String NOFRAMES_ID = "noframes";
	public static final String NOFRAMES_XML_LANG_ATTRIBUTE_ID = "xml:lang";
	public static final String TT_XML_LANG_ATTRIBUTE_ID = "xml:lang";
	public static final String BASEFONT_ID = "basefont";
	
	
	// ****************************************************
	// Other elements //
	// ****************************************************

	public static final String BLINK_ID = "blink";
	/**
	 * Remaining kind values; DIR_ID equals the text of ELEMENT_DIR_ATTRIBUTE_ID and
	 * BDO_DIR_ATTRIBUTE_ID.
	 */
	public static final String DIR_ID = "dir";
	public static final String NOBR_ID = "nobr";
	public static final String NOBR_NAME_ATTRIBUTE_ID = "name";
	public static final String BODY_ID = "body";
	

	// Browser and dialog actions
	public static final String ALERT_ACTION_ID = "alert";
	/**
	 * Parameter naming the button pressed in an alert; confirm and prompt use the same string.
	 */
	public static final String ALERT_JSBUTTON_PARAM_ID = "jsbutton";

	/**
	 * Browser actions such as back, close, forward, maximize, refresh, restore and stop are each
	 * put once. getActions therefore returns the matching constant, for example "back" →
	 * E_back_action_id.
	 */
	public static final String BACK_ACTION_ID = "back";
	public static final String CLOSE_ACTION_ID = "close";

	public static final String CONFIRM_ACTION_ID = "confirm";
	public static final String CONFIRM_JSBUTTON_PARAM_ID = "jsbutton";

	public static final String FORWARD_ACTION_ID = "forward";
	/**
	 * Mixed-case "goToUrl" maps to E_gotourl_action_id, with the target passed under the shared
	 * "newtext" parameter.
	 */
	public static final String GOTOURL_ACTION_ID = "goToUrl";
	
	public static final String GOTOURL_NEWTEXT_PARAM_ID = "newtext";
	
	public static final String MAXIMIZE_ACTION_ID = "maximize";

	/**
	 * Mixed-case "pressKey" maps to E_presskey_action_id; its parameter names equal those of
	 * inputKeys.
	 */
	public static final String PRESSKEY_ACTION_ID = "pressKey";
	public static final String PRESSKEY_KEYSTOSCREENBUTTON_PARAM_ID = "keystoscreenbutton";
	public static final String PRESSKEY_NEWTEXT_PARAM_ID = "newtext";

	/**
	 * Prompt takes both a button parameter and a text parameter, and getActions("prompt") returns
	 * E_prompt_action_id.
	 */
	public static final String PROMPT_ACTION_ID = "prompt";
	public static final String PROMPT_JSBUTTON_PARAM_ID = "jsbutton";
	public static final String PROMPT_NEWTEXT_PARAM_ID = "newtext";

	public static final String REFRESH_ACTION_ID = "refresh";
	public static final String RESTORE_ACTION_ID = "restore";
	public static final String STOP_ACTION_ID = "stop";
	
	/**
	 * Built as an ArrayList copy of a fixed-size Arrays.asList view, so entries can be added or
	 * removed at run time. contains on it compares with equals, which is case-sensitive and scans
	 * the list linearly.
	 */
	public static ArrayList<String> ignoredEvents = new ArrayList<String>(Arrays.asList("onstartevent", "onload"));
	/**
	 * TreeMap keeps keys in natural string order and compares them case-sensitively. get(null) on
	 * it throws NullPointerException, and an unknown key returns null.
	 */
	private static Map<String, Action> idActions = new TreeMap<String, Action>();
	static {
		// Many keys below are put more than once; each put replaces the earlier value, so the last
		// put per key decides what getActions returns. For example, "onpause" is put four times
		// and ends as E_djmaudio_onpause_action_id, and moving any of these lines changes the
		// results for shared keys.
		idActions.put("onpause", Action.E_djmvideo_onpause_action_id);
		idActions.put("onplaying", Action.E_djmvideo_onplaying_action_id);
		idActions.put("onkeypress", Action.E_felement_onkeypress_action_id);
		idActions.put("onclick", Action.E_djmelement_onclick_action_id );
		idActions.put("close", Action.E_close_action_id );
		// Replaces nothing yet kept: the later audio put for "onplaying" supersedes this video
		// value.
		idActions.put("onplaying", Action.E_video_onplaying_action_id );
		idActions.put("inputKeys", Action.E_inputkeys_action_id );
		idActions.put("onchange", Action.E_djmcirculargauge_onchange_action_id );
		idActions.put("onpause", Action.E_video_onpause_action_id );
		idActions.put("oninput", Action.E_jquispinner_oninput_action_id );
		idActions.put("oninput", Action.E_jqminputtextfield_oninput_action_id );
		idActions.put("stop", Action.E_stop_action_id );
		idActions.put("onchange", Action.E_djmrectangulargauge_onchange_action_id );
		idActions.put("forward", Action.E_forward_action_id );
		idActions.put("maximize", Action.E_maximize_action_id );
		idActions.put("oncheck", Action.E_inputcheckbox_oncheck_action_id );
		idActions.put("oninput", Action.E_djmtextbox_oninput_action_id );
		idActions.put("onchange", Action.E_djmvaluepicker_onchange_action_id );
		idActions.put("onchange", Action.E_djmslider_onchange_action_id );
		idActions.put("oninput", Action.E_textarea_oninput_action_id );
		idActions.put("onexpand", Action.E_djmaccordiontitle_onexpand_action_id );
		idActions.put("ondblclick", Action.E_kmelement_ondblclick_action_id );
		idActions.put("onswipe", Action.E_djmswapview_onswipe_action_id );
		idActions.put("onchange", Action.E_djmspinwheel_onchange_action_id );
		idActions.put("onrightclick", Action.E_kmelement_onrightclick_action_id );
		idActions.put("onchange", Action.E_jqmslider_onchange_action_id );
		idActions.put("onpause", Action.E_audio_onpause_action_id );
		idActions.put("onrightclick", Action.E_jqmelement_onrightclick_action_id );
		// Last of the "oninput" puts, so from here on getActions("oninput") returns
		// E_felement_oninput_action_id.
		idActions.put("oninput", Action.E_felement_oninput_action_id );
		idActions.put("oncollapse", Action.E_jqmcollapsibleheader_oncollapse_action_id );
		idActions.put("onrightclick", Action.E_djmelement_onrightclick_action_id );
		// Replaces the input checkbox value put earlier for "oncheck".
		idActions.put("oncheck", Action.E_djcheckbox_oncheck_action_id );
		idActions.put("onclear", Action.E_inputsearch_onclear_action_id );
		idActions.put("onclick", Action.E_kmelement_onclick_action_id );
		idActions.put("ondblclick", Action.E_jqmelement_ondblclick_action_id );
		idActions.put("onclickAt", Action.E_canvas_onclickat_action_id );
		idActions.put("onmouseover", Action.E_djmelement_onmouseover_action_id );
		idActions.put("onexpand", Action.E_jqmcollapsibleheader_onexpand_action_id );
		idActions.put("onmouseover", Action.E_jqmelement_onmouseover_action_id );
		idActions.put("onscroll", Action.E_djmscrollableview_onscroll_action_id );
		idActions.put("ontap", Action.E_jqmelement_ontap_action_id );
		idActions.put("pressKey", Action.E_presskey_action_id );
		idActions.put("onchange", Action.E_jqmrangeslider_onchange_action_id );
		idActions.put("onkeypress", Action.E_djmtextbox_onkeypress_action_id );
		idActions.put("onswipe", Action.E_jqmfliptoggleswitch_onswipe_action_id );
		idActions.put("confirm", Action.E_confirm_action_id );
		idActions.put("onchange", Action.E_select_onchange_action_id );
		idActions.put("prompt", Action.E_prompt_action_id );
		idActions.put("onplaying", Action.E_djmaudio_onplaying_action_id );
		idActions.put("goToUrl", Action.E_gotourl_action_id );
		idActions.put("onkeydown", Action.E_djmtextbox_onkeydown_action_id );
		idActions.put("ontap", Action.E_djmelement_ontap_action_id );
		// Last "ontap" put, leaving E_kmelement_ontap_action_id in the table.
		idActions.put("ontap", Action.E_kmelement_ontap_action_id );
		idActions.put("onkeypress", Action.E_jqminputtextfield_onkeypress_action_id );
		idActions.put("onplaying", Action.E_audio_onplaying_action_id );
		idActions.put("onpause", Action.E_djmaudio_onpause_action_id );
		idActions.put("onkeydown", Action.E_inputtextfield_onkeydown_action_id );
		idActions.put("onclick", Action.E_jqmelement_onclick_action_id );
		idActions.put("onchange", Action.E_djmgaugebase_onchange_action_id );
		idActions.put("refresh", Action.E_refresh_action_id );
		// Last "onkeydown" put; the djmtextbox and inputtextfield values put before it are
		// replaced.
		idActions.put("onkeydown", Action.E_jqminputtextfield_onkeydown_action_id );
		idActions.put("onmouseover", Action.E_kmelement_onmouseover_action_id );
		idActions.put("back", Action.E_back_action_id );
		// Final "onchange" put; every onchange constant in the class resolves to
		// E_jqmselect_onchange_action_id through this entry.
		idActions.put("onchange", Action.E_jqmselect_onchange_action_id );
		idActions.put("onselect", Action.E_jqmautocomplete_onselect_action_id );
		idActions.put("alert", Action.E_alert_action_id );
		idActions.put("restore", Action.E_restore_action_id );
		// Final "ondblclick" put, replacing the kmelement and jqmelement values.
		idActions.put("ondblclick", Action.E_djmelement_ondblclick_action_id );
		idActions.put("onclose", Action.E_jqmdialog_onclose_action_id );
		// Final "oncollapse" put, replacing the collapsible header value.
		idActions.put("oncollapse", Action.E_djmaccordiontitle_oncollapse_action_id );
	};

	/**
	 * Keys are full strings "html.<kind>.<attribute>" compared case-sensitively. Each key is put
	 * once, so insertion order does not affect results.
	 */
	private static Map<String, AttributeUsedAsId> idTranslate = new TreeMap<String, AttributeUsedAsId>();
	
	static {
		// Every key is a literal; changing a kind or attribute constant's value does not update
		// these keys, so both must be edited together for getIds to keep matching.
		idTranslate.put("html.djmbutton.type", AttributeUsedAsId.E_djmbutton_type_attribute_id);
		idTranslate.put("html.jqmradio.label", AttributeUsedAsId.E_jqmradio_label_attribute_id);
		idTranslate.put("html.input.placeholder", AttributeUsedAsId.E_input_placeholder_attribute_id);
		idTranslate.put("html.jqmrangeslider.value", AttributeUsedAsId.E_jqmrangeslider_value_attribute_id);
		idTranslate.put("html.input.value", AttributeUsedAsId.E_input_value_attribute_id);
		idTranslate.put("html.source.src", AttributeUsedAsId.E_source_src_attribute_id);
		idTranslate.put("html.del.datetime", AttributeUsedAsId.E_del_datetime_attribute_id);
		idTranslate.put("html.inputtextfield.label", AttributeUsedAsId.E_inputtextfield_label_attribute_id);
		idTranslate.put("html.inputimage.src", AttributeUsedAsId.E_inputimage_src_attribute_id);
		idTranslate.put("html.select.content", AttributeUsedAsId.E_select_content_attribute_id);
		idTranslate.put("html.element.xpathProp", AttributeUsedAsId.E_element_xpathprop_attribute_id);
		idTranslate.put("html.element.content", AttributeUsedAsId.E_element_content_attribute_id);
		idTranslate.put("html.menu.label", AttributeUsedAsId.E_menu_label_attribute_id);
		idTranslate.put("html.jquitabpanel.tabheader", AttributeUsedAsId.E_jquitabpanel_tabheader_attribute_id);
		idTranslate.put("html.element.class", AttributeUsedAsId.E_element_class_attribute_id);
		idTranslate.put("html.option.label", AttributeUsedAsId.E_option_label_attribute_id);
		idTranslate.put("html.jqminputtextfield.content", AttributeUsedAsId.E_jqminputtextfield_content_attribute_id);
		idTranslate.put("html.jqminputtextfield.label", AttributeUsedAsId.E_jqminputtextfield_label_attribute_id);
		idTranslate.put("html.ins.datetime", AttributeUsedAsId.E_ins_datetime_attribute_id);
		idTranslate.put("html.jqmfliptoggleswitch.label", AttributeUsedAsId.E_jqmfliptoggleswitch_label_attribute_id);
		idTranslate.put("html.inputcheckbox.label", AttributeUsedAsId.E_inputcheckbox_label_attribute_id);
		idTranslate.put("html.area.alt", AttributeUsedAsId.E_area_alt_attribute_id);
		idTranslate.put("html.img.alt", AttributeUsedAsId.E_img_alt_attribute_id);
		idTranslate.put("html.svgElement.fill", AttributeUsedAsId.E_svgelement_fill_attribute_id);
		idTranslate.put("html.jquiprogressbar.progressvalue", AttributeUsedAsId.E_jquiprogressbar_progressvalue_attribute_id);
		idTranslate.put("html.jqminputtextfield.value", AttributeUsedAsId.E_jqminputtextfield_value_attribute_id);
		idTranslate.put("html.button.value", AttributeUsedAsId.E_button_value_attribute_id);
		idTranslate.put("html.element.id", AttributeUsedAsId.E_element_id_attribute_id);
		idTranslate.put("html.audio.src", AttributeUsedAsId.E_audio_src_attribute_id);
		idTranslate.put("html.meter.value", AttributeUsedAsId.E_meter_value_attribute_id);
		idTranslate.put("html.area.id", AttributeUsedAsId.E_area_id_attribute_id);
		idTranslate.put("html.djmbutton.placeholder", AttributeUsedAsId.E_djmbutton_placeholder_attribute_id);
		idTranslate.put("html.jqmdialog.title", AttributeUsedAsId.E_jqmdialog_title_attribute_id);
		idTranslate.put("html.jqminputtextfield.placeholder", AttributeUsedAsId.E_jqminputtextfield_placeholder_attribute_id);
		idTranslate.put("html.video.src", AttributeUsedAsId.E_video_src_attribute_id);
		idTranslate.put("html.jqmslider.value", AttributeUsedAsId.E_jqmslider_value_attribute_id);
		idTranslate.put("html.object.data", AttributeUsedAsId.E_object_data_attribute_id);
		idTranslate.put("html.jqmselect.label", AttributeUsedAsId.E_jqmselect_label_attribute_id);
		idTranslate.put("html.select.label", AttributeUsedAsId.E_select_label_attribute_id);
		idTranslate.put("html.djmbutton.value", AttributeUsedAsId.E_djmbutton_value_attribute_id);
		idTranslate.put("html.a.href", AttributeUsedAsId.E_a_href_attribute_id);
		idTranslate.put("html.jquispinner.label", AttributeUsedAsId.E_jquispinner_label_attribute_id);
		idTranslate.put("html.textarea.label", AttributeUsedAsId.E_textarea_label_attribute_id);
		idTranslate.put("html.textarea.placeholder", AttributeUsedAsId.E_textarea_placeholder_attribute_id);
		idTranslate.put("html.inputradio.label", AttributeUsedAsId.E_inputradio_label_attribute_id);
		idTranslate.put("html.jqminputtextfield.type", AttributeUsedAsId.E_jqminputtextfield_type_attribute_id);
		idTranslate.put("html.frame.src", AttributeUsedAsId.E_frame_src_attribute_id);
		idTranslate.put("html.command.label", AttributeUsedAsId.E_command_label_attribute_id);
		idTranslate.put("html.li.value", AttributeUsedAsId.E_li_value_attribute_id);
		idTranslate.put("html.td.position", AttributeUsedAsId.E_td_position_attribute_id);
		idTranslate.put("html.jqmautocomplete.content", AttributeUsedAsId.E_jqmautocomplete_content_attribute_id);
		idTranslate.put("html.img.src", AttributeUsedAsId.E_img_src_attribute_id);
		idTranslate.put("html.inputtextfield.content", AttributeUsedAsId.E_inputtextfield_content_attribute_id);
		idTranslate.put("html.djmtogglebutton.label", AttributeUsedAsId.E_djmtogglebutton_label_attribute_id);
		idTranslate.put("html.progress.value", AttributeUsedAsId.E_progress_value_attribute_id);
		idTranslate.put("html.th.column", AttributeUsedAsId.E_th_column_attribute_id);
		idTranslate.put("html.input.type", AttributeUsedAsId.E_input_type_attribute_id);
		idTranslate.put("html.optgroup.label", AttributeUsedAsId.E_optgroup_label_attribute_id);
		idTranslate.put("html.q.cite", AttributeUsedAsId.E_q_cite_attribute_id);
		idTranslate.put("html.jqmcheckbox.label", AttributeUsedAsId.E_jqmcheckbox_label_attribute_id);
		idTranslate.put("html.jqmrangeslider.label", AttributeUsedAsId.E_jqmrangeslider_label_attribute_id);
		idTranslate.put("html.embed.src", AttributeUsedAsId.E_embed_src_attribute_id);
		idTranslate.put("html.jqmslider.label", AttributeUsedAsId.E_jqmslider_label_attribute_id);
		idTranslate.put("html.svgElement.stroke", AttributeUsedAsId.E_svgelement_stroke_attribute_id);
		idTranslate.put("html.time.datetime", AttributeUsedAsId.E_time_datetime_attribute_id);
		idTranslate.put("html.area.checksum", AttributeUsedAsId.E_area_checksum_attribute_id);
		idTranslate.put("html.textarea.content", AttributeUsedAsId.E_textarea_content_attribute_id);
		idTranslate.put("html.djmscrollableview.content", AttributeUsedAsId.E_djmscrollableview_content_attribute_id);
	};
	
	/**
	 * Constant names follow the order of the idActions puts. Declaration order fixes ordinal() and
	 * compareTo, so inserting or reordering constants changes those results.
	 */
	public enum Action {
		E_djmvideo_onpause_action_id,
		E_djmvideo_onplaying_action_id,
		E_felement_onkeypress_action_id,
		E_djmelement_onclick_action_id,
		E_close_action_id,
		E_video_onplaying_action_id,
		E_inputkeys_action_id,
		E_djmcirculargauge_onchange_action_id,
		E_video_onpause_action_id,
		E_jquispinner_oninput_action_id,
		E_jqminputtextfield_oninput_action_id,
		E_stop_action_id,
		E_djmrectangulargauge_onchange_action_id,
		E_forward_action_id,
		E_maximize_action_id,
		E_inputcheckbox_oncheck_action_id,
		E_djmtextbox_oninput_action_id,
		E_djmvaluepicker_onchange_action_id,
		E_djmslider_onchange_action_id,
		E_textarea_oninput_action_id,
		E_djmaccordiontitle_onexpand_action_id,
		E_kmelement_ondblclick_action_id,
		E_djmswapview_onswipe_action_id,
		E_djmspinwheel_onchange_action_id,
		E_kmelement_onrightclick_action_id,
		E_jqmslider_onchange_action_id,
		E_audio_onpause_action_id,
		E_jqmelement_onrightclick_action_id,
		E_felement_oninput_action_id,
		E_jqmcollapsibleheader_oncollapse_action_id,
		E_djmelement_onrightclick_action_id,
		E_djcheckbox_oncheck_action_id,
		E_inputsearch_onclear_action_id,
		E_kmelement_onclick_action_id,
		E_jqmelement_ondblclick_action_id,
		E_canvas_onclickat_action_id,
		E_djmelement_onmouseover_action_id,
		E_jqmcollapsibleheader_onexpand_action_id,
		E_jqmelement_onmouseover_action_id,
		E_djmscrollableview_onscroll_action_id,
		E_jqmelement_ontap_action_id,
		E_presskey_action_id,
		E_jqmrangeslider_onchange_action_id,
		E_djmtextbox_onkeypress_action_id,
		E_jqmfliptoggleswitch_onswipe_action_id,
		E_confirm_action_id,
		E_select_onchange_action_id,
		E_prompt_action_id,
		E_djmaudio_onplaying_action_id,
		E_gotourl_action_id,
		E_djmtextbox_onkeydown_action_id,
		E_djmelement_ontap_action_id,
		E_kmelement_ontap_action_id,
		E_jqminputtextfield_onkeypress_action_id,
		E_audio_onplaying_action_id,
		E_djmaudio_onpause_action_id,
		E_inputtextfield_onkeydown_action_id,
		E_jqmelement_onclick_action_id,
		E_djmgaugebase_onchange_action_id,
		E_refresh_action_id,
		E_jqminputtextfield_onkeydown_action_id,
		E_kmelement_onmouseover_action_id,
		E_back_action_id,
		E_jqmselect_onchange_action_id,
		E_jqmautocomplete_onselect_action_id,
		E_alert_action_id,
		E_restore_action_id,
		E_djmelement_ondblclick_action_id,
		E_jqmdialog_onclose_action_id,
		/**
		 * The trailing comma after the last constant is allowed by the language and adds no
		 * constant.
		 */
		E_djmaccordiontitle_oncollapse_action_id,		
	}
	
	/**
	 * Constants listed in the same order as the idTranslate puts; each appears as the value of
	 * exactly one key in that table.
	 */
	public enum AttributeUsedAsId {
		E_djmbutton_type_attribute_id,
		E_jqmradio_label_attribute_id,
		E_input_placeholder_attribute_id,
		E_jqmrangeslider_value_attribute_id,
		E_input_value_attribute_id,
		E_source_src_attribute_id,
		E_del_datetime_attribute_id,
		E_inputtextfield_label_attribute_id,
		E_inputimage_src_attribute_id,
		E_select_content_attribute_id,
		E_element_xpathprop_attribute_id,
		E_element_content_attribute_id,
		E_menu_label_attribute_id,
		E_jquitabpanel_tabheader_attribute_id,
		E_element_class_attribute_id,
		E_option_label_attribute_id,
		E_jqminputtextfield_content_attribute_id,
		E_jqminputtextfield_label_attribute_id,
		E_ins_datetime_attribute_id,
		E_jqmfliptoggleswitch_label_attribute_id,
		E_inputcheckbox_label_attribute_id,
		E_area_alt_attribute_id,
		E_img_alt_attribute_id,
		E_svgelement_fill_attribute_id,
		E_jquiprogressbar_progressvalue_attribute_id,
		E_jqminputtextfield_value_attribute_id,
		E_button_value_attribute_id,
		E_element_id_attribute_id,
		E_audio_src_attribute_id,
		E_meter_value_attribute_id,
		E_area_id_attribute_id,
		E_djmbutton_placeholder_attribute_id,
		E_jqmdialog_title_attribute_id,
		E_jqminputtextfield_placeholder_attribute_id,
		E_video_src_attribute_id,
		E_jqmslider_value_attribute_id,
		E_object_data_attribute_id,
		E_jqmselect_label_attribute_id,
		E_select_label_attribute_id,
		E_djmbutton_value_attribute_id,
		E_a_href_attribute_id,
		E_jquispinner_label_attribute_id,
		E_textarea_label_attribute_id,
		E_textarea_placeholder_attribute_id,
		E_inputradio_label_attribute_id,
		E_jqminputtextfield_type_attribute_id,
		E_frame_src_attribute_id,
		E_command_label_attribute_id,
		E_li_value_attribute_id,
		E_td_position_attribute_id,
		E_jqmautocomplete_content_attribute_id,
		E_img_src_attribute_id,
		E_inputtextfield_content_attribute_id,
		E_djmtogglebutton_label_attribute_id,
		E_progress_value_attribute_id,
		E_th_column_attribute_id,
		E_input_type_attribute_id,
		E_optgroup_label_attribute_id,
		E_q_cite_attribute_id,
		E_jqmcheckbox_label_attribute_id,
		E_jqmrangeslider_label_attribute_id,
		E_embed_src_attribute_id,
		E_jqmslider_label_attribute_id,
		E_svgelement_stroke_attribute_id,
		E_time_datetime_attribute_id,
		E_area_checksum_attribute_id,
		E_textarea_content_attribute_id,
		E_djmscrollableview_content_attribute_id,		
	}
	
	
	/**
	 * Single TreeMap lookup on the bare action string with no fallback. A null actionId throws
	 * NullPointerException, and an unknown or differently cased string such as "onClick" returns
	 * null.
	 */
	public static Action getActions(String actionId) {
		return idActions.get(actionId);
	}

	// Walks up the parent chain until an attribute mapping is found for "<uid>.<attribute>"
	public static AttributeUsedAsId getIds(UIObject view, String attribute) {
		// Starts the search at the given view; a null view skips the loop and the method returns
		// null.
		UIObject current = view;
		// Stays null until a key matches, and the loop condition stops at the first non-null
		// result, so the nearest ancestor with a registered key wins.
		AttributeUsedAsId res = null;
		// Ends either on a match or when getParent returns null at the top of the chain.
		while ((res == null) && (current != null)) {
			// Concatenation never yields null; a null attribute becomes the text "null", which
			// matches no key. For example, a view with UID "html.span" and attribute "value"
			// misses, and if its parent's UID is "html.button" the next pass builds
			// "html.button.value" and yields E_button_value_attribute_id.
			res = idTranslate.get(current.getUID() + "." + attribute);
			// Advances even after a match, but the loop condition ends the walk before the parent
			// is used.
			current = current.getParent();
		}
		// Null when no view on the chain has a registered key for this attribute.
		return res;
	}
}
