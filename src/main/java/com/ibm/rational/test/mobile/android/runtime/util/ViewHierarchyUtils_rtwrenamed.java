/*
 * Reaches into hidden framework and support-library internals by reflection, so the test runtime
 * can inspect and drive windows, menus, action bars and action modes. A static block calls init
 * once at class load. init resolves classes, fields and methods for the running API level and for
 * whichever of the platform, AppCompat/support, ICS or JB delegate, and Sherlock layouts exist,
 * and leaves every member it cannot match null. The static helpers then read the window manager's
 * decor view list and follow object chains (activity, delegate, action bar, menu builder, visible
 * items), checking each cached member for null first. Calls that change the UI go through
 * syncExecInUiThread.
 */
package com.ibm.rational.test.mobile.android.runtime.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ViewHierarchyUtils_rtwrenamed {
	/**
	 * Only instance() reads and sets it. Every other member is static and works without an
	 * instance.
	 */
	private static ViewHierarchyUtils_rtwrenamed __instance = null;
	 
	
	private ViewHierarchyUtils_rtwrenamed(){
	}
	
	/**
	 * Not synchronized, so concurrent first calls may each build one. The object has no fields, so
	 * either instance is equivalent.
	 */
	public static ViewHierarchyUtils_rtwrenamed instance(){
		if (__instance == null){
			__instance = new ViewHierarchyUtils_rtwrenamed();
		}
		return __instance;
	}

	/**
	 * A view counts as its own ancestor, and the walk ends at the first parent that is not a View.
	 */
	public static boolean isAncestor(View view, View parent) {
		boolean result = false;
		if ((view != null ) && (parent != null)) {
			if (view == parent) {
				result = true;
			}
			else {
				ViewParent viewparent = view.getParent();
				if (viewparent instanceof View) {
					result = isAncestor((View)viewparent, parent);
				}
			}
		}
		return result;
	}
	/**
	 * Returns a bitmap of v taken on the activity's UI thread, or null when either argument is
	 * null. If it comes from the drawing cache, the bitmap belongs to the view's cache and is not
	 * a copy.
	 */
	public static Bitmap getDrawingCache(final  Activity activity,final View v) {
    	Bitmap res =null;
		if (v != null && activity != null){
			// Disabled then enabled, so the cache is enabled when the UI thread reads it, whatever
			// the view's prior setting.
			v.setDrawingCacheEnabled(false);
			v.setDrawingCacheEnabled(true);
			try {
				// The bitmap is taken on the UI thread. Null if both capture paths fail or the
				// wait in syncExecInUiThread times out first.
				DrawingcacheDrawable r= new DrawingcacheDrawable(v);
				syncExecInUiThread(activity,r);
				res=r.getBitmap();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		return res;		

	}

	/**
	 * Carries the view into the UI-thread run and the bitmap back out of it, since a Runnable
	 * cannot return a value. getBitmap is read only after syncExecInUiThread returns.
	 */
	private static class DrawingcacheDrawable implements Runnable{
		private  Bitmap res=null;
		private View view;

		public DrawingcacheDrawable(View v){
			view=v;
		}

		public void run(){
			try{
				// The cache is tried first. The manual drawing below is used only when the cache
				// gives no bitmap.
				res=view.getDrawingCache();
				if ( res == null ){
					/* try manual screenshot.... */
					res = ViewHierarchyUtils_rtwrenamed.drawBitmapFromView(view);
				}
			}catch(Throwable t){
				// Any Throwable, out of memory included, leaves res at whatever value it held, so
				// the caller sees null or the cached bitmap.
				System.out.println("unable to take snapshot");
				t.printStackTrace();
			}
		}

		public Bitmap getBitmap(){
			return res;
		}
	}
	/**
	 * Draws view into a new ARGB_8888 bitmap. The result is null for a null view or for a view
	 * with no layout params.
	 */
	private static Bitmap drawBitmapFromView(View view){
		Bitmap bitmap = null;
		if ( view != null ){
			int width, height;
			// Positive layout sizes win. MATCH_PARENT and WRAP_CONTENT are negative constants, so
			// they fall back to the current size. Example: width MATCH_PARENT (-1) on a view 720
			// px wide gives 720.
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if ( layoutParams != null ){
				if ( layoutParams.width > 0 ){
					width = layoutParams.width;
				}
				else{
					width = view.getWidth();
				}
				if ( layoutParams.height > 0 ){
					height = layoutParams.height;
				}
				else{
					height = view.getHeight();
				}
				// A zero side leaves the result null, since Bitmap.createBitmap rejects it.
				if ( width != 0 && height != 0 ){
					bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					// Lays the view out at the origin with the chosen size before drawing, which
					// also moves its bounds within its parent.
					view.layout(0, 0, width, height);
					view.draw(canvas);
				}
			}
		}
		return bitmap;
	}

	/**
	 * time is in milliseconds, the unit Thread.sleep takes.
	 */
	public static void pause(long time){
		try {
			// An interrupt ends the sleep early and is only printed; sleep clears the thread's
			// interrupt status when it throws.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Takes the last displayed decor view of the window manager's list, while getDecorView returns
	 * the first displayed one. Null when none is displayed.
	 */
	public static View getTopDecorView() {
		final View[] allDecorViews = getAllVisibleDecorViews();
		final View view;
		// getAllVisibleDecorViews never returns null, so here only an empty array gives null.
		if ( allDecorViews == null || allDecorViews.length < 1 ){
			view = null;
		}
		else{
			view = allDecorViews[allDecorViews.length - 1];
		}
		return view;
	}

	/**
	 * Set by initOptionnal and used only to find mTraversalScheduled. It is ViewRoot below API 14
	 * and ViewRootImpl from then on.
	 */
	private static Class  <?> viewRootImplClass = null; 
	/**
	 * Read once at class load, so later changes to the system property have no effect.
	 */
	private static final boolean debug = Boolean.getBoolean("RMOT_INSTR_ENGINES_DEBUG_VHU");
	
	/**
	 * Loads by reflection all the hidden classes, fields and methods used by this class.
	 */
	private static void init() {
		// A missing platform class aborts class loading: the RuntimeException thrown on this
		// static path surfaces as ExceptionInInitializerError, and the class cannot be used. A
		// missing field or method is only printed, but every lookup after it in this block is
		// skipped and left null. That is why callers null-check these members.
		try {
			// Both names depend on API level, and every later lookup that mentions PhoneWindow or
			// DecorView builds on them.
			final String phoneWindowDecorViewClassName;
			final String phoneWindowClassName;
			// Above API 16 the window list lives in WindowManagerGlobal behind getInstance;
			// earlier levels keep it in WindowManagerImpl behind getDefault. Both expose the
			// mViews field read below.
			if (Build.VERSION.SDK_INT > 16 ){
				windowManagerImplClass = Class.forName(
						"android.view.WindowManagerGlobal");
				getDefaultMethod = windowManagerImplClass.getDeclaredMethod("getInstance");
			}
			else{
				windowManagerImplClass = Class.forName("android.view.WindowManagerImpl");
				getDefaultMethod = windowManagerImplClass.getDeclaredMethod("getDefault");
			}
			// mViews is what getAllDecorViews reads. If this lookup fails, viewsField stays null
			// and no decor views can be listed at all.
			viewsField = windowManagerImplClass.getDeclaredField("mViews");
			viewsField.setAccessible(true);
			// Its failures are caught inside, so missing attach-info members never stop the
			// lookups that follow.
			initOptionnal();
			// Android 6 
			if ( isAndroidM() ){
				phoneWindowClassName = "com.android.internal.policy.PhoneWindow";
			}
			else{
            			phoneWindowClassName = "com.android.internal.policy.impl.PhoneWindow";

			}

			// From API 24 DecorView is its own class in com.android.internal.policy. Before that
			// it is nested in PhoneWindow; on API 22, for example, the name is
			// com.android.internal.policy.impl.PhoneWindow$DecorView.
			if ( isAndroidN() ){
				phoneWindowDecorViewClassName = "com.android.internal.policy.DecorView";
			}
			else{
				phoneWindowDecorViewClassName= phoneWindowClassName + "$DecorView";
			}
			
			// Used by isDecorView and getActionMode to tell window decor views apart from other
			// root views in the list.
			phoneWindowDecorViewClass = Class.forName(phoneWindowDecorViewClassName);
	
			phoneWindowClass = Class.forName(phoneWindowClassName);

			menuBuilderClass = Class.forName("com.android.internal.view.menu.MenuBuilder");
			
			// From API 24 DecorView is a top-level class, so it has no synthetic this$0 reference
			// to its PhoneWindow. The field stays null there.
			if ( !isAndroidN()  ){
				phoneWindowDecorParentField = phoneWindowDecorViewClass.getDeclaredField("this$0");
				phoneWindowDecorParentField.setAccessible(true);
			}
			
			mVisibleItemsField =  menuBuilderClass.getDeclaredField("mVisibleItems");
			mVisibleItemsField.setAccessible(true);
			contexMenuBuilderClass = Class.forName("com.android.internal.view.menu.ContextMenuBuilder");
			// getConstructor finds only a public constructor taking a Context. getContextMenu
			// builds its throwaway menus with it.
			contexMenuBuilderConstructor =contexMenuBuilderClass.getConstructor(Context.class); 
		
			mItems = menuBuilderClass.getDeclaredField("mItems");
			mItems.setAccessible(true);
			// Read by openContextMenuOnView from the phone window after a context menu is shown.
			mContextMenuHelper = phoneWindowClass.getDeclaredField("mContextMenuHelper");
			mContextMenuHelper.setAccessible(true);
			menuDialogHelperClass = Class.forName("com.android.internal.view.menu.MenuDialogHelper");
			// selectItemInContextualMenu calls this onClick with a null dialog and the item's
			// position.
			onClick_menuDialogHelper = menuDialogHelperClass.getMethod("onClick", new Class[] {DialogInterface.class, int.class});
	        onClick_menuDialogHelper.setAccessible(true);
			if ( Build.VERSION.SDK_INT >= 11){
				// from API 11 there is an action bar
		
				ActionBarViewClass = Class.forName("com.android.internal.widget.ActionBarView");
				// Holds an ActionBarView's menu builder. getVisibleMenuItems reads its visible
				// items, and getContextMenu requires it above API 11.
				mOptionsMenu = ActionBarViewClass.getDeclaredField("mOptionsMenu");
				mOptionsMenu.setAccessible(true);
				// From API 21 the action bar view is reached through WindowDecorActionBar's
				// container, and the navigation listener field has another name.
				// actionBarViewField is loaded only on the older branch.
				if( isAndroidL() ){
					windowDecorActionBarClass = Class.forName("com.android.internal.app.WindowDecorActionBar");
					mContainerViewField = windowDecorActionBarClass.getDeclaredField("mContainerView");
					mContainerViewField.setAccessible(true);
					actionBarContainerClass = Class.forName("com.android.internal.widget.ActionBarContainer");
					mactionViewField = actionBarContainerClass.getDeclaredField("mActionBarView");
					mCallbackField = ActionBarViewClass.getDeclaredField("mNavItemSelectedListener");
					mCallbackField.setAccessible(true);
					actionModeImplClass = Class.forName("com.android.internal.app.WindowDecorActionBar$ActionModeImpl");
					 widgetToolbarClass = Class.forName("android.widget.Toolbar");
					 getMenuMethod = widgetToolbarClass.getDeclaredMethod("getMenu");
					 getMenuMethod.setAccessible(true);
				}
				else{
					// The phone window's action bar view. Below API 21 getVisibleMenuItems reads
					// it from the window found through this$0, and getContextMenu requires it
					// above API 11.
					actionBarViewField = phoneWindowClass.getDeclaredField("mActionBar");
					actionBarViewField.setAccessible(true);
					actionBarImplClass = Class.forName( "com.android.internal.app.ActionBarImpl");
					
					mactionViewField = actionBarImplClass.getDeclaredField("mActionView");
					
					mCallbackField = ActionBarViewClass.getDeclaredField("mCallback");
					mCallbackField.setAccessible(true);
					//actionMode
					actionModeImplClass =
							Class.forName( "com.android.internal.app.ActionBarImpl$ActionModeImpl");
				
				}
	
			
				
				// These come from whichever ActionModeImpl class the branch above loaded, so the
				// action mode helpers work with both layouts.
				mCallbackActionModeField = actionModeImplClass.getDeclaredField("mCallback");
				mCallbackActionModeField.setAccessible(true);
				mMenuActionModeField = actionModeImplClass.getDeclaredField("mMenu");
				mMenuActionModeField.setAccessible(true);
				onMenuItemSelectedmethod = actionModeImplClass.getDeclaredMethod("onMenuItemSelected", new Class[]{menuBuilderClass, MenuItem.class} );
				onMenuItemSelectedmethod.setAccessible(true);
				// Made accessible here, after the branches, because either branch may assign it.
				mactionViewField.setAccessible(true);
				
				// Both fields are read on the ActionBarView object by getActionBarSpinnerAdapter
				// and getActionBarSpinner.
				mSpinnerAdapterField = ActionBarViewClass.getDeclaredField("mSpinnerAdapter");
				mSpinnerAdapterField.setAccessible(true);
				mSpinnerField = ActionBarViewClass.getDeclaredField("mSpinner");
				mSpinnerField.setAccessible(true);
				
				// The field name and its callback wrapper class both change with isAndroidM.
				mActionModeField = phoneWindowDecorViewClass.getDeclaredField(isAndroidM() ? "mPrimaryActionMode":"mActionMode");
				mActionModeField.setAccessible(true);
				
				callbackWrapperClass = Class.forName(phoneWindowDecorViewClassName + (isAndroidM() ? "$ActionModeCallback2Wrapper" :"$ActionModeCallbackWrapper"));
				
				// mWrapped of the decor view's callback wrapper holds the app's own action mode
				// callback. getActionModeCallback reads it and replaceActionModeCallback writes
				// it.
				mWrappedField = callbackWrapperClass.getDeclaredField("mWrapped");
				mWrappedField.setAccessible(true);
			}
			// Outside the API 11 block, so panels and menu item members load at every level, as
			// long as no earlier lookup in this try has failed.
			mPanels =phoneWindowClass.getDeclaredField("mPanels");
			mPanels.setAccessible(true);
			// PanelFeatureState is nested in PhoneWindow, so its name follows the phone window
			// class chosen above.
			PanelFeatureStateClass = Class.forName(phoneWindowClassName + "$PanelFeatureState");
			menu = PanelFeatureStateClass.getDeclaredField("menu");
			menu.setAccessible(true);
			menuViewClass = Class.forName("com.android.internal.view.menu.MenuView");
			menuItemImplClass = Class.forName("com.android.internal.view.menu.MenuItemImpl");
			// Read and written by getMenuItemListener and setMenuItemListener for platform menu
			// items.
			mClickListener = menuItemImplClass.getDeclaredField("mClickListener");
			mClickListener.setAccessible(true);
			// Below API 11 a selection is routed through the builder's callback instead, and
			// dispatchMenuItemSelected stays null. invokeMenu tests it to pick the route.
			if (Build.VERSION.SDK_INT >= 11){
				/* API 11 */
				dispatchMenuItemSelected  = menuBuilderClass.getDeclaredMethod("dispatchMenuItemSelected", new Class[]{menuBuilderClass, MenuItem.class});
				dispatchMenuItemSelected.setAccessible(true);
			}
			else{
				/* API < 11 */
				dispatchMenuItemSelected  = null;
				mCallbackMenuItemField =  menuBuilderClass.getDeclaredField("mCallback");
				mCallbackMenuItemField.setAccessible(true);
				menuBuilderCallbackClass  = Class.forName("com.android.internal.view.menu.MenuBuilder$Callback");
				dispatchCallbackMenuItemSelected  = menuBuilderCallbackClass.getDeclaredMethod("onMenuItemSelected", new Class[]{menuBuilderClass, MenuItem.class});
				dispatchCallbackMenuItemSelected.setAccessible(true);
			}
		 
			// currentActivityThread and the mActivities map feed getCurrentActivity. They come
			// last, so a failure anywhere above leaves them null and getCurrentActivity returns
			// null.
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			activityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
			activitiesField =  activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		catch(NoClassDefFoundError e){
			 throw new RuntimeException(e);
		}
		catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

			
		//	ActionBarActivity
		try {
			// Each support-library lookup sits in its own catch, so a miss still lets the next
			// alternative run. Failures here, including a null class when the first forName
			// misses, are absorbed.
			try {
				// A miss leaves actionBarActivitySupportClass null. The getDeclaredField calls on
				// it below then throw, and their own catches skip those blocks.
				actionBarActivitySupportClass = Class.forName("android.support.v7.app.ActionBarActivity");
			}
			catch(Throwable e) {}
			try {
				menuBuilderSupportClass = Class.forName("android.support.v7.internal.view.menu.MenuBuilder");
			}
			catch(Throwable e) {
				// Newer support libraries moved these classes out of the internal package, so each
				// such pair tries the internal name first.
				menuBuilderSupportClass = Class.forName("android.support.v7.view.menu.MenuBuilder");
			}
			try {
				//android.support.v7.app.ActionBarActivity.mImpl
				mImplField = actionBarActivitySupportClass.getDeclaredField("mImpl");
				// Any single missing member ends this block, and the members set before it keep
				// their values.
				mImplField.setAccessible(true);
	
				//android.support.v7.app.ActionBarImplBase$ActionModeImpl
				actionModeSupportImplClass = Class.forName("android.support.v7.app.ActionBarImplBase$ActionModeImpl");
	
				//android.support.v7.app.ActionBarImplBase$ActionModeImpl.mMenu
				mMenuActionModeSupportField = actionModeSupportImplClass.getDeclaredField("mMenu");
				mMenuActionModeSupportField.setAccessible(true);
				//android.support.v7.app.ActionBarImplBase$ActionModeImpl.mCallback
				mCallbackActionModeSupportField  = actionModeSupportImplClass.getDeclaredField("mCallback");
				mCallbackActionModeSupportField.setAccessible(true);
			
			
				onMenuItemSelectedSupportmethod = actionModeSupportImplClass.getDeclaredMethod("onMenuItemSelected", new Class[]{menuBuilderSupportClass, MenuItem.class} );
				onMenuItemSelectedSupportmethod.setAccessible(true);
			}
			catch(Throwable e) {}
			
			try {
				mDelegateField = actionBarActivitySupportClass.getDeclaredField("mDelegate");
				mDelegateField.setAccessible(true);
	
				windowsDecorActionBarActiomModeImplClass = Class.forName("android.support.v7.internal.app.WindowDecorActionBar$ActionModeImpl");
			
				mMenuWindowDecorActionModeSupportField = windowsDecorActionBarActiomModeImplClass.getDeclaredField("mMenu");
				mMenuWindowDecorActionModeSupportField.setAccessible(true);
				mCallbackActionModeSupportFieldV21  = windowsDecorActionBarActiomModeImplClass.getDeclaredField("mCallback");
				mCallbackActionModeSupportFieldV21.setAccessible(true);
			
				// When both the mImpl and mDelegate layouts resolve, this later lookup replaces
				// the method set above.
				onMenuItemSelectedSupportmethod = windowsDecorActionBarActiomModeImplClass.getDeclaredMethod("onMenuItemSelected", new Class[]{menuBuilderSupportClass, MenuItem.class} );
				onMenuItemSelectedSupportmethod.setAccessible(true);
			}
			catch(Throwable e) {}

			// Neither ActionBarActivity layout matched, so AppCompatActivity is tried. If that
			// class is absent, the ClassNotFoundException reaches the outer catch and every
			// support lookup after this point stays null.
			if ( mDelegateField == null && mImplField == null){
				
				actionBarActivitySupportClass = Class.forName("android.support.v7.app.AppCompatActivity");
				try {
					mDelegateField = actionBarActivitySupportClass.getDeclaredField("mDelegate");
					mDelegateField.setAccessible(true);
					// other location of the action mode implementation
					try {
						windowsDecorActionBarActiomModeImplClass = Class.forName("android.support.v7.internal.app.WindowDecorActionBar$ActionModeImpl");
					}
					catch(Throwable e) {
						windowsDecorActionBarActiomModeImplClass = Class.forName("android.support.v7.app.WindowDecorActionBar$ActionModeImpl");
					}
					mMenuWindowDecorActionModeSupportField = windowsDecorActionBarActiomModeImplClass.getDeclaredField("mMenu");
					mMenuWindowDecorActionModeSupportField.setAccessible(true);
					mCallbackActionModeSupportFieldV21  = windowsDecorActionBarActiomModeImplClass.getDeclaredField("mCallback");
					mCallbackActionModeSupportFieldV21.setAccessible(true);
				
					onMenuItemSelectedSupportmethod = windowsDecorActionBarActiomModeImplClass.getDeclaredMethod("onMenuItemSelected", new Class[]{menuBuilderSupportClass, MenuItem.class} );
					onMenuItemSelectedSupportmethod.setAccessible(true);	
				}
				catch (Throwable ignore) {}
				
			}
			
			try {
				// The ActionBarActivity delegate base is tried first and the AppCompat V7 delegate
				// second. The wrapper class always comes from the same pair as the base class.
				actionBarActivityDelegateBaseClass = Class.forName("android.support.v7.app.ActionBarActivityDelegateBase");
				callbackWrapperSupportClass = Class.forName("android.support.v7.app.ActionBarActivityDelegateBase$ActionModeCallbackWrapper");
			}
			catch(Throwable e) {
				// AppCompat
				actionBarActivityDelegateBaseClass = Class.forName("android.support.v7.app.AppCompatDelegateImplV7");
				callbackWrapperSupportClass =  Class.forName("android.support.v7.app.AppCompatDelegateImplV7$ActionModeCallbackWrapperV7");
				
			}
			// Reached only when one of the delegate base classes loaded; a miss on both falls to
			// the outer catch.
			mActionModeSupportField = actionBarActivityDelegateBaseClass.getDeclaredField("mActionMode");
			mActionModeSupportField.setAccessible(true);
			
			 mVisibleItemsSupportField = menuBuilderSupportClass.getDeclaredField("mVisibleItems");
			 mVisibleItemsSupportField.setAccessible(true);
			 mWrappedSupportField  = callbackWrapperSupportClass.getDeclaredField("mWrapped");
			mWrappedSupportField.setAccessible(true);
			
			// Only the older delegate has mActionBarView. getMenu tests mActionBarSupportView for
			// null to pick between that path and the toolbar chain.
			try {
				mActionBarSupportView = actionBarActivityDelegateBaseClass.getDeclaredField("mActionBarView");
				mActionBarSupportView.setAccessible(true);
				actionBarViewSupportClass = Class.forName("android.support.v7.internal.widget.ActionBarView");
	
				mOptionMenuSupportField = actionBarViewSupportClass.getDeclaredField("mOptionsMenu");
				mOptionMenuSupportField.setAccessible(true);
			}
			catch(Throwable e) {}
			
			// action items reached through:
			// android.support.v7.app.ActionBarActivityDelegate.mActionBar
			//android.support.v7.app.WindowDecorActionBar.mDecorToolbar 
			//android.support.v7.widget.ToolbarWidgetWrapper.mActionMenuPresenter
			//android.support.v7.internal.view.menu.BaseMenuPresenter.mMenu
			try {
				try {
					actionBarActivityDelegateClass = Class.forName("android.support.v7.app.ActionBarActivityDelegate");
				}
				catch(Throwable e) {
					actionBarActivityDelegateClass = Class.forName("android.support.v7.app.AppCompatDelegateImplBase");
				}
		      	// The delegate's action bar leads to the decor toolbar, then its menu presenter,
		      	// then the presenter's menu. getMenu follows that order and stops at the first
		      	// missing member.
		      	mActionBarSupportField = actionBarActivityDelegateClass.getDeclaredField("mActionBar");
		      	mActionBarSupportField.setAccessible(true);
		      	try {
					windowsDecorActionBarClass = Class.forName("android.support.v7.internal.app.WindowDecorActionBar");
				}
				catch(Throwable e) {
					windowsDecorActionBarClass = Class.forName("android.support.v7.app.WindowDecorActionBar");
				}
		      	mDecorToolBarField = windowsDecorActionBarClass.getDeclaredField("mDecorToolbar");
		      	mDecorToolBarField.setAccessible(true);
		      	try {
		      		toolbarWidgetWrapperClass= Class.forName("android.support.v7.internal.widget.ToolbarWidgetWrapper");
				}
		      	catch(Throwable e) {
		      		toolbarWidgetWrapperClass= Class.forName("android.support.v7.widget.ToolbarWidgetWrapper");
				}
		      	
				mActionMenuPresenterField = toolbarWidgetWrapperClass.getDeclaredField("mActionMenuPresenter");
				mActionMenuPresenterField.setAccessible(true);
			
				try {
					baseMenuPresenterClass = Class.forName("android.support.v7.internal.view.menu.BaseMenuPresenter");
				}
				catch(Throwable e) {
					baseMenuPresenterClass = Class.forName("android.support.v7.view.menu.BaseMenuPresenter");
				}
				// If any step of this chain fails, the members after it stay null and the other
				// support members are still loaded.
				mMenuField = baseMenuPresenterClass.getDeclaredField("mMenu");
				mMenuField.setAccessible(true);
				
			}
			catch(Throwable e) {}

			// common objects:
			
			dispatchMenuItemSelectedSupport  = menuBuilderSupportClass.getDeclaredMethod("dispatchMenuItemSelected", new Class[]{menuBuilderSupportClass, MenuItem.class});
			// invokeMenu calls this method on a support activity's menu builder, passing the
			// builder both as the receiver and as the menu argument.
			dispatchMenuItemSelectedSupport.setAccessible(true);
			try {
				menuItemImplClassSupport = Class.forName("android.support.v7.internal.view.menu.MenuItemImpl");
			}
			catch(Throwable e) {
				menuItemImplClassSupport = Class.forName("android.support.v7.view.menu.MenuItemImpl");
			}
			// Lets getMenuItemListener and setMenuItemListener handle support menu items, which
			// they test before platform items.
			mClickListenerSupport = menuItemImplClassSupport.getDeclaredField("mClickListener");
			mClickListenerSupport.setAccessible(true);
		}
		catch (ClassNotFoundException e) {
			System.out.println("RMOT : support class not loaded "+e.getMessage());
		}
		catch(NoClassDefFoundError e){
			System.out.println("RMOT : support class not loaded "+e.getMessage());
		}
		catch (SecurityException e) {
			System.out.println("RMOT : support class not loaded "+e.getMessage());
		} catch (NoSuchFieldException e) {
			System.out.println("RMOT : support class not loaded "+e.getMessage());
		}
		catch ( NoSuchMethodException e){
			System.out.println("RMOT : support class not loaded "+e.getMessage());
		}
		
		// Each optional library family has its own try, so a missing JB, ICS or Sherlock class
		// only leaves that family's members null.
		try {
			// The JB delegate's mActionBarView is what getMenu reads when a delegate is not of the
			// base class.
			actionBarActivityDelegateBaseClassJB = Class.forName("android.support.v7.app.ActionBarActivityDelegateJB");
			mActionModeSupportFieldJB = actionBarActivityDelegateBaseClassJB.getDeclaredField("mActionMode");
			mActionModeSupportFieldJB.setAccessible(true);
			mActionBarSupportViewJB = actionBarActivityDelegateBaseClassJB.getDeclaredField("mActionBarView");
			mActionBarSupportViewJB.setAccessible(true);
		}
		catch (ClassNotFoundException e) {
			System.out.println("RMOT : part of support class not loaded "+e.getMessage());
		}
		catch(NoClassDefFoundError e){
			System.out.println("RMOT : part of support class not loaded "+e.getMessage());
		}
		catch (SecurityException e) {
			System.out.println("RMOT : part of support class not loaded "+e.getMessage());
		} catch (NoSuchFieldException e) {
			System.out.println("RMOT : part of support class not loaded "+e.getMessage());
		}
		
		
		try {
			//android.support.v7.app.ActionBarActivityDelegateICS.mMenu
			actionBarActivityDelegateBaseClassICS = Class.forName("android.support.v7.app.ActionBarActivityDelegateICS");
			// The ICS delegate's mMenu is a BaseWrapper, and the mWrappedObject inside it is the
			// menu that getMenu returns.
			mMenuFieldICS =actionBarActivityDelegateBaseClassICS.getDeclaredField("mMenu");
			mMenuFieldICS.setAccessible(true);
			
			//android.support.v7.internal.view.menu.BaseWrapper.mWrappedObject
			menuWrapperClassICS = Class.forName("android.support.v7.internal.view.menu.BaseWrapper");
			mWrappedObjectFieldICS = menuWrapperClassICS.getDeclaredField("mWrappedObject");		
			mWrappedObjectFieldICS.setAccessible(true);
		}
		catch (ClassNotFoundException e) {
			System.out.println("RMOT : part of support class not loaded "+e.getMessage());
		}
		catch(NoClassDefFoundError e){
			System.out.println("RMOT : part of support class not loaded "+e.getMessage());
		}
		catch (SecurityException e) {
			System.out.println("RMOT : part of support class not loaded "+e.getMessage());
		} catch (NoSuchFieldException e) {
			System.out.println("RMOT : part of support class not loaded "+e.getMessage());
		}
		
		// sherlock class reflexion
		try{
			// getSherlock returns the activity's Sherlock object, which is either the compat or
			// the native variant. getActionMode reads mActionMode from whichever one it gets.
			sherlockActivityClass = Class.forName("com.actionbarsherlock.app.SherlockActivity");
			getSherlockMethod = sherlockActivityClass.getDeclaredMethod("getSherlock");
			getSherlockMethod.setAccessible(true);
			actionBarSherlockCompatClass = Class.forName("com.actionbarsherlock.internal.ActionBarSherlockCompat");
			mActionModeSherlockField= actionBarSherlockCompatClass.getDeclaredField("mActionMode");
			mActionModeSherlockField.setAccessible(true);
			
			actionBarSherlockNativeClass = Class.forName("com.actionbarsherlock.internal.ActionBarSherlockNative");
			mActionModeSherlockNativeField= actionBarSherlockNativeClass.getDeclaredField("mActionMode");
			mActionModeSherlockNativeField.setAccessible(true);
			
			
			actionModeSherlockImplClass = Class.forName("com.actionbarsherlock.internal.app.ActionBarImpl$ActionModeImpl");
			mMenuActionModeSherlockField = actionModeSherlockImplClass.getDeclaredField("mMenu");
			mMenuActionModeSherlockField.setAccessible(true);
			
			menuBuilderSherlockClass = Class.forName("com.actionbarsherlock.internal.view.menu.MenuBuilder");
			 mVisibleItemsSherlockField = menuBuilderSherlockClass.getDeclaredField("mVisibleItems");
			 mVisibleItemsSherlockField.setAccessible(true);
			 mCallbackActionModeSherlockField = actionModeSherlockImplClass.getDeclaredField("mCallback");
			 mCallbackActionModeSherlockField.setAccessible(true);
			 callbackWrapperSherlockClass  = Class.forName("com.actionbarsherlock.internal.ActionBarSherlockCompat$ActionModeCallbackWrapper");
			mWrappedSherlockField = callbackWrapperSherlockClass.getDeclaredField("mWrapped");
			mWrappedSherlockField.setAccessible(true);
			// onMenuItemSelected takes Sherlock's own MenuItem type, so the lookup needs that
			// class instead of android.view.MenuItem.
			Class<?> sherlockMenuItemClass = Class.forName("com.actionbarsherlock.view.MenuItem");
			
			onMenuItemSelectedSherlockmethod = actionModeSherlockImplClass.getDeclaredMethod("onMenuItemSelected", new Class[]{menuBuilderSherlockClass, sherlockMenuItemClass} );
			onMenuItemSelectedSherlockmethod.setAccessible(true);
			
		}
		catch (ClassNotFoundException e) {
			System.out.println("RMOT : sherlock class not loaded "+e.getMessage());
		}
		catch(NoClassDefFoundError e){
			System.out.println("RMOT : sherlock class not loaded "+e.getMessage());
		}
		catch (SecurityException e) {
			System.out.println("RMOT : sherlock class not loaded "+e.getMessage());
		} catch (NoSuchFieldException e) {
			System.out.println("RMOT : sherlock class not loaded "+e.getMessage());
		}
		catch ( NoSuchMethodException e){
			System.out.println("RMOT : sherlock class not loaded "+e.getMessage());
		}
		
	}
	

	/**
	 * Resolves the chain from View.mAttachInfo to its root object and on to the root's
	 * mTraversalScheduled flag, which together serve isInForeGround. A failure stops the chain,
	 * and the members after it stay null.
	 */
	private static void initOptionnal() {
		try {
			mAttachInfoField = View.class.getDeclaredField("mAttachInfo");
			mAttachInfoField.setAccessible(true);
			attachInfoClass = Class.forName("android.view.View$AttachInfo");
			// Below API 16 the attach info's root is read from mHandler, later from mViewRootImpl.
			// Below API 14 the root class is ViewRoot.
			if ( Build.VERSION.SDK_INT < 16 ){
				mRootViewField = attachInfoClass.getDeclaredField("mHandler");
			}
			else{
				mRootViewField = attachInfoClass.getDeclaredField("mViewRootImpl");
			}
			mRootViewField.setAccessible(true);
			if ( Build.VERSION.SDK_INT < 14 ){
				viewRootImplClass = Class.forName("android.view.ViewRoot");
			}
			else{
				// from 4.0
				viewRootImplClass = Class.forName("android.view.ViewRootImpl");
			}
			mTraversalScheduledField = viewRootImplClass.getDeclaredField("mTraversalScheduled");
			mTraversalScheduledField.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch(NoClassDefFoundError e){
			e.printStackTrace();
		}
	}

	/**
	 * Null for a null view, for a field that did not load, or after a read error.
	 */
	public static Object getAttachInfo(View v){
		Object res = null;
		if ( v != null && mAttachInfoField != null ) {
			try {
				res = mAttachInfoField.get(v);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	/**
	 * The field chosen in initOptionnal decides what comes back: the attach info's mHandler below
	 * API 16, and its mViewRootImpl from 16 on.
	 */
	public static Object getViewRootImplFromAttachInfo(Object attachInfo){
		Object res = null;
		if ( attachInfo != null && mRootViewField != null ) {
			try {
				res = mRootViewField.get(attachInfo);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return res;
	}


	/**
	 * Returns the view root's mTraversalScheduled flag. It defaults to true whenever the view,
	 * attach info, root or flag cannot be read, so false comes only from an actual read of false.
	 */
	public static boolean isInForeGround(View v){
		// Example: a view whose root reads mTraversalScheduled false gives false, while a view
		// with no attach info gives true.
		boolean res = true;
		if (v == null || mAttachInfoField == null){
			// set to true if unable to compute
		}
		else{
			try {
				Object attachInfo = mAttachInfoField.get(v);
				if ( attachInfo != null && mRootViewField != null ) {
					Object rootviewimpl = mRootViewField.get(attachInfo);
					if ( rootviewimpl != null && mTraversalScheduledField != null ){
						res = ((Boolean)mTraversalScheduledField.get(rootviewimpl)).booleanValue();
					}
				}
			}
			catch(Throwable e ){
				e.printStackTrace();
			}
		}
		return res;
	}

	
	/**
	 * The support-library item type is checked first. The platform branch does not check the type,
	 * so a foreign item makes the read throw, and null is returned.
	 */
	public static MenuItem.OnMenuItemClickListener getMenuItemListener(MenuItem item){
		// Both branches swallow read errors, so the result is either the item's listener or null.
		MenuItem.OnMenuItemClickListener res = null;
		if (item != null){
			if (menuItemImplClassSupport != null && menuItemImplClassSupport.isInstance(item) && mClickListenerSupport!= null){
				try {
					res =(MenuItem.OnMenuItemClickListener)mClickListenerSupport.get(item);
				} catch (IllegalArgumentException e) {} 
					catch (IllegalAccessException e) {} 
			}
			else if(menuItemImplClass != null && mClickListener != null) {
				try {
					res =(MenuItem.OnMenuItemClickListener)mClickListener.get(item);
				} catch (IllegalArgumentException e) {} 
					catch (IllegalAccessException e) {} 
			}
		}
		return res;
	}
	/**
	 * Uses the same type test as getMenuItemListener. A null listener clears the item's listener,
	 * and a failed write is only printed.
	 */
	public static void setMenuItemListener(MenuItem item, MenuItem.OnMenuItemClickListener listener){
		if (item != null){
			if (menuItemImplClassSupport != null && menuItemImplClassSupport.isInstance(item) && mClickListenerSupport!= null){
				try {
					mClickListenerSupport.set(item, listener);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			else if(mClickListener != null) {
				try {
					mClickListener.set(item, listener);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Written by the UI-thread runnable in selectItemInContextualMenu and read by the caller after
	 * the wait. Being static, it is shared by concurrent calls.
	 */
	private static boolean returnStatus;
	private static Field mVisibleItemsSupportField;
	private static Field mWrappedSupportField;
	
	
	/**
	 * Depth-first search that stops at the first TextView, including the view itself. Subclasses
	 * such as Button count.
	 */
	public static boolean containsTextView(View view) {
		boolean result = false;
		if (view!=null) {
			if (view instanceof TextView) {
				result = true;
			}
			else if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				int size = group.getChildCount();
				for (int i = 0; i < size; i++) {
					if (containsTextView(group.getChildAt(i))) {
						return true;
					}
				}
			}
		}
		return result;
	}
	/**
	 * @return true if the view is inside a webView
	 */
	public static boolean isInsideWebView(View view) {
		// Because isChildOf counts the view itself, passing a WebView gives true.
		return isChildOf(view, WebView.class);
	}
	
	/**
	 * The view itself counts, and the walk stops at the first parent that is not a ViewGroup.
	 */
	public static boolean isChildOf(View view, Class parentClass) {
		boolean result = false;
		if (view!=null && parentClass!=null) {
			if (parentClass.isInstance(view)) {
				result = true;
			}
			else {
				ViewParent parent = view.getParent();
				if (parent instanceof ViewGroup) {
					result = isChildOf((ViewGroup)parent, parentClass);
				}
			}
		}
		return result;
	}
	/**
	 * Scans in list order and returns the first displayed PhoneWindow decor view, the opposite end
	 * from getTopDecorView.
	 */
	public static View getDecorView() {
		// set to null if error
		View[] allView = getAllDecorViews();
		// getAllDecorViews gives null when the list cannot be read, and that also returns null.
		if (allView != null) {
			for (View view:allView) {
				if ( isViewDisplayed(view) ) {
					if ( isDecorView(view)) {
						return view;
					}
				}
			}
			return null;
		}
		return null;
	}
	/**
	 * Shows the context menu on the view, then fills a separate ContextMenuBuilder through
	 * createContextMenu and returns its full item list, not only the visible items. Null when the
	 * members for this API level were not loaded or no decor view is displayed.
	 */
	public static ArrayList<MenuItem>  getContextMenu(View callview){
		ArrayList<MenuItem> result  ;
		if (callview == null){
			result = null;
		}
		else{
			// The menu is shown on screen first, on the calling thread, before any members are
			// checked. It stays shown even when this method then returns null.
			callview.showContextMenu();
			if ( mVisibleItemsField == null ){
				result = null;	
			}
			else{
				// Above API 11 the action bar members must have loaded, and at 11 and below the
				// panel members must. Example: API 11 itself takes the panel branch.
				if ( Build.VERSION.SDK_INT > 11 ){
					if((actionBarViewField == null || mOptionsMenu == null) ){
						return null;
					}
				}
				else{
					if (menu == null || mPanels == null) {
						return null;
					}
				}

				View decorView = ViewHierarchyUtils_rtwrenamed.getDecorView();
				if (decorView == null) {
					result = null;
				}else {
					try {
						// A new builder rather than the menu on screen. The view fills it again
						// through createContextMenu, so the items are rebuilt for this call.
						Object instance = contexMenuBuilderConstructor.newInstance(callview.getContext());
						callview.createContextMenu((ContextMenu)instance);
						return (ArrayList<MenuItem>)mItems.get(instance);	
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					result=null;
				}

			}
		}
		return result;		
	}

	public static boolean isViewDisplayed(View view) {
		boolean ret = false;
		if (view != null) {
			// isShown needs the view and all of its ancestors visible. The window check also
			// excludes windows that are hidden as a whole.
			if (view.isShown() && 
					view.getWindowVisibility() == View.VISIBLE ){
				ret = true;
			}
		}
		return ret;
	}

	public static boolean isDecorView(View view) {
		boolean ret = false;
		// False for every view when init could not load the decor view class.
		if ( view != null && phoneWindowDecorViewClass!=null) {
			ret = phoneWindowDecorViewClass.isInstance(view);
		}
		return ret;
	}
	/**
	 * The delegate's class picks the path. The base delegate reads the options menu of its action
	 * bar view, and the ICS delegate unwraps BaseWrapper. Otherwise the menu is taken from the
	 * toolbar's menu presenter.
	 */
	private static Object getMenu(Activity activity){
		Object result = null;
		try {
			Object actionBarActivityDelegateBase = getDelegate(activity);
			if( actionBarActivityDelegateBase != null ) {
				// A base delegate returns its action bar view's options menu as soon as it has
				// one. Otherwise control falls through to the fallback below.
				if (actionBarActivityDelegateBaseClass!=null && actionBarActivityDelegateBaseClass.isInstance(actionBarActivityDelegateBase)) {
					if (mActionBarSupportView != null && mOptionMenuSupportField != null) {
						Object actionBarView = mActionBarSupportView.get(actionBarActivityDelegateBase);
						if (actionBarView!=null){
							return mOptionMenuSupportField.get(actionBarView);
						}
					}
				}
				else if (actionBarActivityDelegateBaseClassICS!=null && actionBarActivityDelegateBaseClassICS.isInstance(actionBarActivityDelegateBase)) {
					if (mMenuFieldICS != null) {
						/*android.support.v7.internal.view.menu.BaseWrapper */
						Object menuWrapper = mMenuFieldICS.get(actionBarActivityDelegateBase);
						if (menuWrapper != null) {
							result=mWrappedObjectFieldICS.get(menuWrapper);
						}	
						// An ICS delegate returns here even with no menu, so the fallback below is
						// never tried for it.
						return result;
					}
				}
				// Fallback for delegates not matched above and for base delegates whose action bar
				// view gave nothing. With mActionBarSupportView loaded, a delegate of another
				// class is read through the JB field. Otherwise the toolbar chain of mActionBar is
				// walked.
				if (actionBarActivityDelegateBaseClass!=null){
					if (mActionBarSupportView != null) {
						Object actionBarObject = null;
						//android.support.v7.app.ActionBarActivityDelegateBase.mActionBarView
						if(actionBarActivityDelegateBaseClass.isInstance(actionBarActivityDelegateBase)) {
							actionBarObject = mActionBarSupportView.get(actionBarActivityDelegateBase);
						}
						else{
							//android.support.v7.app.ActionBarActivityDelegateJB.mActionBarView
							actionBarObject = mActionBarSupportViewJB.get(actionBarActivityDelegateBase);
						}
						if (actionBarObject != null){
							result = mOptionMenuSupportField.get(actionBarObject);
						}
					}
					else if( mActionBarSupportField != null ){
						Object actionBar = mActionBarSupportField.get(actionBarActivityDelegateBase);
						if (actionBar != null && mDecorToolBarField != null){
							Object decorToolBar = mDecorToolBarField.get(actionBar);
							if (decorToolBar != null && mActionMenuPresenterField != null){
								// android.support.v7.widget.ToolbarWidgetWrapper.mActionMenuPresenter MenuPresenter
								Object menuPresenter = mActionMenuPresenterField.get(decorToolBar);
								if (menuPresenter != null && mMenuField != null){
									result = mMenuField.get(menuPresenter);
								}
							}
						}
					}
				}
			}
		} catch (IllegalArgumentException  e) {
			e.printStackTrace();
		} catch (IllegalAccessException  e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Reached only with arguments typed Object, since View arguments bind to the private overload
	 * below. Always null from API 24 on, or when the cached field failed to load.
	 */
	public static Object getPhoneWindowFromDecorView(final Object decorView) {
		Object ret = null;
		if(!isAndroidN() && phoneWindowDecorParentField!=null){
			try {
				ret = phoneWindowDecorParentField.get(decorView);
			} catch (Throwable e) {
				/* do nothing */
			}
		}
		return ret;
	}
	/**
	 * Returns the live visible-item list of the menu that is current for the activity. That is the
	 * action mode's menu when one is active, otherwise the support delegate's menu, and otherwise
	 * the menu of the action bar view or of the window panels. Null when nothing is found or the
	 * needed members did not load.
	 */
	public static ArrayList<Object> getVisibleMenuItems(final Activity activity) {
		ArrayList<Object> result  ;
		if ( mVisibleItemsField == null ){
			result = null;	
		}
		else{
			// Above API 21 the action bar members must be loaded, and at 21 and below the panel
			// members must. Example: API 22 needs only mOptionsMenu, while API 21 goes to the
			// panel check.
			if ( Build.VERSION.SDK_INT > 21 ){
				if (isAndroidL()){
					if(  mOptionsMenu == null ){
						return null;
					}
				}
				else if((actionBarViewField == null || mOptionsMenu == null) ){
					return null;
				}
			}
			else{
				if (menu == null || mPanels == null) {
					return null;
				}
			}
		
		
				boolean[] supportMode = new boolean[1];
				// An action mode menu wins over the options menu. supportMode[0] comes back false
				// for a platform action mode and true otherwise, and that picks which field pair
				// reads the menu.
				final Object actionMode = getActionMode(activity, supportMode);
				if (actionMode != null){
					Field mMenuActionMode = null;
					Field mVisibleItems = null;
					if ( supportMode[0] == false && mMenuActionModeField!= null && mVisibleItemsField != null){
						mMenuActionMode = mMenuActionModeField;
						mVisibleItems = mVisibleItemsField;
					}
					else if ( mMenuActionModeSupportField != null && mVisibleItemsSupportField != null){
						mMenuActionMode = mMenuActionModeSupportField;
						mVisibleItems = mVisibleItemsSupportField;
					}
					else if ( mMenuWindowDecorActionModeSupportField != null && mVisibleItemsSupportField != null){
						mMenuActionMode = mMenuWindowDecorActionModeSupportField;
						mVisibleItems  = mVisibleItemsSupportField;
						
					}
					else if(mMenuActionModeSherlockField != null && mVisibleItemsSherlockField != null){
						mMenuActionMode = mMenuActionModeSherlockField;
						mVisibleItems = mVisibleItemsSherlockField;
					}
					
					if (mMenuActionMode != null && mVisibleItems != null){
						try {
							Object actionModeMenuBuilder=mMenuActionMode.get(actionMode);
							if (actionModeMenuBuilder!= null) {
								// The builder's own list is returned, not a copy, so changes to it
								// reach the live menu.
								return (ArrayList<Object>)mVisibleItems.get(actionModeMenuBuilder);	
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
					// An action mode whose menu cannot be read gives null, and the options menu is
					// not tried then.
					result = null;
				}else {
					View[] allView = getAllDecorViews();
					if( allView != null){	
						// Decor views are walked from first to last. Each displayed decor view is
						// tried in turn until one yields a menu.
						for( View decorView : allView){
							if ( isViewDisplayed(decorView) ) {
								if( isDecorView(decorView)){
									// Support-library activities keep their menu in the delegate.
									// Only if that gives nothing are the action bar view and the
									// window panels tried.
									if(actionBarActivitySupportClass!=null && activity !=null && actionBarActivitySupportClass.isInstance(activity)) {
										Object activityMenu = getMenu(activity);
										if (activityMenu!= null){
											try {
												// The support MenuBuilder type is tested first. A
												// menu of neither type falls through to the action
												// bar path below.
												if (menuBuilderSupportClass.isInstance(activityMenu)) {
													return (ArrayList<Object>)mVisibleItemsSupportField.get(activityMenu);	
												}
												else if(menuBuilderClass.isInstance(activityMenu)) {
													return (ArrayList<Object>)mVisibleItemsField.get(activityMenu);	
												}
											} catch (IllegalArgumentException e) {
												e.printStackTrace();
											} catch (IllegalAccessException e) {
												e.printStackTrace();
											}
										}
									}
									try {				
										// decorView is typed View, so the private overload runs
										// and reads this$0 from the view's own class.
										Object parent = getPhoneWindowFromDecorView(decorView);
										Object menuBuilder = null;
										Object actionBarView = null;
										boolean noMenu = false;
										if ( isAndroidL() ) {
											// From API 21 activity must be non-null here, because
											// getActionBar is called on it.
											actionBarView = getActionBarView(activity.getActionBar());
										} 
										else if (Build.VERSION.SDK_INT > 11){
											// below API 21: action bar held by the phone window
											actionBarView = actionBarViewField.get(parent);
										}
										if (actionBarView != null) {
											// android.widget.Toolbar from API 21
											if (widgetToolbarClass != null &&  widgetToolbarClass.isInstance(actionBarView) && getMenuMethod != null){
												try {
													menuBuilder = getMenuMethod.invoke(actionBarView);
												} catch (InvocationTargetException e) {
													e.printStackTrace();
												}
											}
											else{
												menuBuilder= mOptionsMenu.get(actionBarView);
											}
											// Once an action bar view is found its menu is final,
											// even when null. The panels are searched only when no
											// action bar view exists.
											noMenu = true;
										}
										if (menuBuilder == null && noMenu == false) {
											// look for the menu in the window panels
											Object[] allPanels = (Object[]) mPanels.get(parent);
											// The first panel whose menu is non-null wins. A null
											// panel array leaves menuBuilder null.
											if (allPanels != null){
												for(Object panel : allPanels){
													menuBuilder = menu.get(panel);
													if (menuBuilder != null){
														break;
													}
												}
											}
										}
										if (menuBuilder!=null) {
											return (ArrayList<Object>)mVisibleItemsField.get(menuBuilder);	
										}
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					result = null;
				}
			}
		return result;		
	}
	/**
	 * Only decor views whose window is VISIBLE (0) are searched, topmost first. The list is first
	 * narrowed to a blocking dialog if one is shown.
	 */
	public static boolean someActiveProgressBarExists(){
		// if a progress bar exists on screen  return true
		View[] decorViews = getAllDecorViews();
		if (decorViews != null){
			// After filtering, a blocking dialog is the only candidate, so a progress bar behind
			// it is not counted.
			decorViews = filterInNonCancelableDialog(decorViews);
			// Example: with three decor views, index 2, the last in the list, is checked first.
			for(int index= decorViews.length-1; index >= 0; index --){
				if (decorViews[index].getWindowVisibility() == 0 ){
					if( checkProgressBarRecursively(decorViews[index]) ){
						return true;
					}
				}
			}
		}
		return false;
	}
	private static boolean checkProgressBarRecursively(View view){
		// A hidden or gone subtree is skipped whole, and only leaf views are tested as progress
		// bars.
		if(view.getVisibility() == View.VISIBLE ){
			if ( view instanceof ViewGroup ){
				ViewGroup viewGroup = (ViewGroup)view;
				for(int i = 0 ;i < viewGroup.getChildCount();i++){
					if ( checkProgressBarRecursively(viewGroup.getChildAt(i)) ){
						return true;
					}
				}
				return false;
			}else{
				return checkProgressBar(view);
			}
		}
		return false;
	}
	
	public static boolean checkProgressBar(View view){
		// AbsSeekBar subclasses are ProgressBars the user drags, so they never count. A
		// determinate bar stays active until full: progress 40 of max 100 counts, 100 of 100 does
		// not.
		if (view instanceof ProgressBar && ((view instanceof AbsSeekBar) == false)){
			ProgressBar progressBar = (ProgressBar)view;
			if (progressBar.isIndeterminate() || progressBar.getProgress() < progressBar.getMax()){
				return true;
			}
		}
		return false;
	}
	
	
	 /**
	  * Read on the ActionBarView object. It stays null below API 11 or when init stopped before
	  * it.
	  */
	 private static Field mSpinnerAdapterField;  // android.widget.SpinnerAdapter  
	 private static Field mSpinnerField;  

	/**
	 * actionBar must be the action bar view object, such as the result of getActionBarView,
	 * because the field is declared on ActionBarView. Any other object yields null, since the read
	 * error is swallowed.
	 */
	public static SpinnerAdapter getActionBarSpinnerAdapter(final Object actionBar){
	       final SpinnerAdapter adapter;
	       if ( Build.VERSION.SDK_INT < 11 ){
	            adapter = null;
	        }
	        else if (  actionBar != null && mSpinnerAdapterField != null) {
	            SpinnerAdapter ret = null;
	            try {
	               ret =  (SpinnerAdapter ) mSpinnerAdapterField.get(actionBar);
	            }catch(Throwable t ){
	            }            
	            adapter = ret;
	        }
	        else{
	            adapter = null;		        
	        }
		return adapter;
	}

    /**
     * Same rules as getActionBarSpinnerAdapter: actionBar must be the ActionBarView object, and
     * any read or cast failure gives null.
     */
    public static Spinner getActionBarSpinner(final Object actionBar){
       final Spinner spinner ;
	   if (  Build.VERSION.SDK_INT < 11 ){
            spinner = null;
        }
        else if( actionBar != null && mSpinnerField != null) {
            Spinner ret = null;
            try {
                ret = (Spinner) mSpinnerField.get(actionBar);
            }
            catch(Throwable t){
            }
            spinner = ret;

        }
        else{
            spinner = null;
        }
		return spinner;
	}
	/**
	 * From API 21 the field read is mNavItemSelectedListener and before that mCallback, both on
	 * ActionBarView, so actionBar must again be the view object.
	 */
	public static Object getActionBarNavigationListener(final Object actionBar){
		Object result = null;
		if (Build.VERSION.SDK_INT >= 11 && actionBar != null && mCallbackField != null){
			Object ret = null;
			try {
				ret = mCallbackField.get(actionBar);
			} catch(Throwable t){
				// do nothing
			}
			result = ret;
		}
		return result;
	}

	/**
	 * Each check below is SDK_INT at or above one level: 24, 23, 21 and 22. init and the menu
	 * helpers branch on them.
	 */
	public static boolean isAndroidN(){
		return Build.VERSION.SDK_INT >= 24;
	}
	public static boolean isAndroidM(){
		return Build.VERSION.SDK_INT >= 23;
	}

	public static boolean isAndroidL(){
		return Build.VERSION.SDK_INT >= 21;
	}
	public static boolean isAndroidLollipop_MR1(){
		return Build.VERSION.SDK_INT >= 22;
	}

	/**
	 * @param actionBar
	 * @return the ActionBarView that contains menu item 
	 */
	public static Object getActionBarView(ActionBar actionBar) {
		// Below API 11 the result is always null. A missing mactionViewField also gives null.
		Object result = null;
		if (Build.VERSION.SDK_INT >= 11 ) {
			//android.app.WindowDecorActionBar.mContainerView
			if (mactionViewField!= null)
				try {
					// From API 21 the view sits inside the ActionBarContainer; earlier it is read
					// straight from ActionBarImpl. Errors give null.
					if (windowDecorActionBarClass!= null && mContainerViewField!= null) {
						// mContainerViewField loads only from API 21, so whether it is present
						// picks the path.
						Object actionBarContainer = mContainerViewField.get(actionBar);
						if (actionBarContainer!= null) {
							result= mactionViewField.get(actionBarContainer);
						}
					}
					// com.android.internal.app.ActionBarImpl
					else {
						result = mactionViewField.get(actionBar);
					}
				} catch (Throwable e) {
					// do nothing
				}
		}    
		return result;
	}
	private static Class<?> windowDecorActionBarClass;
	private static Field mContainerViewField; 
	private static Class<?> actionBarContainerClass;
	private static Field mactionViewField;
	private static Field actionBarViewField;
	private static Class<?> actionBarActivitySupportClass;
	/**
	 * When non-null it selects the older support layout in getDelegate and keeps init from trying
	 * AppCompatActivity.
	 */
	private static Field mImplField;
	
	/**
	 * Read by getDelegate only when mImplField is null. It is also the first member init looks up
	 * for AppCompatActivity.
	 */
	private static Field mDelegateField;
	private static Class<?> actionModeSupportImplClass;
	private static Field mMenuActionModeSupportField;
	private static Class<?> windowsDecorActionBarActiomModeImplClass;
	private static Field mMenuWindowDecorActionModeSupportField;
	private static Class<?> callbackWrapperSupportClass;
	private static Class<?> actionBarActivityDelegateBaseClass;
	private static Class<?> actionBarActivityDelegateBaseClassICS;
	private static Class<?> actionBarActivityDelegateBaseClassJB;

	private static Class<?> menuWrapperClassICS;
	private static Field mWrappedObjectFieldICS;
	private static Field mMenuFieldICS;

	private static Class<?> menuBuilderCallbackClass;
	private static Field mCallbackMenuItemField;
	private static Class<?> menuItemImplClassSupport;
	private static Field mClickListenerSupport;
	private static Field mClickListener;
	private static Field mWrappedField;
	
	private static Field mCallbackActionModeField;
	private static Field mMenuActionModeField;
	private static Method onMenuItemSelectedmethod;
	private static Method onMenuItemSelectedSupportmethod;
	private static Method onMenuItemSelectedSherlockmethod;
	private static Field mActionModeField;
	private static Field mActionModeSupportField;
	private static Field mActionModeSupportFieldJB;
	private static Field mCallbackActionModeSupportField;
	private static Field mCallbackActionModeSupportFieldV21;
	private static Field mCallbackActionModeSherlockField;
	private static Class<?> callbackWrapperClass;
	private static Class<?> callbackWrapperSherlockClass;
	private static Field mWrappedSherlockField;
	private static Class<?> menuItemImplClass;
	private static Field mItems;
	private static Class<?> menuBuilderClass;
	private static Class<?> menuBuilderSupportClass;
	private static Class<?> menuBuilderSherlockClass;

	private static Class<?> ActionBarViewClass;
	private static Field mCallbackField;
	private static Class<?> windowManagerImplClass;
	private static Method getDefaultMethod;
	private static Field viewsField;
	private static Class<?> phoneWindowDecorViewClass;
	private static Class<?> phoneWindowClass;
	private static Field phoneWindowDecorParentField;
	private static Class<?> actionBarViewSupportClass;
	private static Field mOptionMenuSupportField;
	private static Field mVisibleItemsField;
	private static Class<?> contexMenuBuilderClass;
	private static Constructor<?> contexMenuBuilderConstructor;
	private static Field mOptionsMenu;
	private static Field mPanels;
	
	private static Class<?> menuDialogHelperClass;
	private static Method onClick_menuDialogHelper;
	private static Field mContextMenuHelper;
	
	
	private static Class<?> windowsDecorActionBarClass;
	private static Field mDecorToolBarField;	 
	private static Field mActionMenuPresenterField;
	private static Class<?> baseMenuPresenterClass;
	private static Field mMenuField;
	private static Class<?> actionBarActivityDelegateClass;
	private static Field mActionBarSupportField;

	private static Class<?> actionBarImplClass;

	private static Class<?> actionModeImplClass;

	private static Class<?> PanelFeatureStateClass;
	private static Field menu;
	private static Class<?> actionBarSherlockCompatClass;
	private static Field mActionBarSupportView;
	private static Field mActionBarSupportViewJB;
	// used in sherlock
	private static Field mActionModeSherlockField;
	private static Class<?> actionModeSherlockImplClass;
	private static Field mMenuActionModeSherlockField;
	private static Field mVisibleItemsSherlockField;
	private static Class<?> menuViewClass;
	
	private static Class<?> actionBarSherlockNativeClass;
	private static Field mActionModeSherlockNativeField;
	private static Method dispatchMenuItemSelected;
	private static Method dispatchMenuItemSelectedSupport;
	private static Method dispatchCallbackMenuItemSelected;
	private static Field activitiesField;
	private static Class<?> sherlockActivityClass;
	private static Method getSherlockMethod;
	private static Class<?> widgetToolbarClass;
	private static Method getMenuMethod;
	
	private static Method activityThreadMethod;
	
	// runs r in the UI thread and waits for its end (at most 30 s)
	public static void syncExecInUiThread(final Activity activity, final Runnable r) {
		// On the UI thread r runs inline, because posting and waiting there would block the very
		// thread that has to run it.
		boolean uiThreadRun = isRunningInUIThread();

		// r's exceptions propagate to the caller on this path. On the other path they are thrown
		// on the UI thread instead.
		if(uiThreadRun){
			r.run();
		}
		else {
			// The flag is read under the same monitor the runnable takes. A runnable that finished
			// before this thread gets the lock is therefore seen as done, and no wait starts. On
			// this path activity must be non-null.
			final Boolean[] lock = new Boolean[] { true}; 

			final Runnable action = new Runnable() {
				public void run() {
					synchronized (lock) {
						r.run();
						lock[0] = false;
						lock.notify();
					}
				}
			};
			activity.runOnUiThread(action);

			synchronized (lock) {
				if(lock[0].booleanValue()){
					try {
						// Returns after at most 30000 ms or on interrupt, with no sign of whether
						// r ran. If r throws, notify is never reached and the caller waits the
						// full 30 s.
						lock.wait(30000);
					} catch (InterruptedException  interrupted) {
						//do nothing
					} 
				}              
			}
		}
	}
	
	private static boolean isRunningInUIThread(){
		// The main looper's thread is the UI thread, so this is true only when called from it.
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public static long getUsedMemorySize(){
		// -1 signals a failure; otherwise the bytes in use in the current heap, total minus free.
		long usedSize  = -1 ;
		try{
			Runtime info = Runtime.getRuntime();
			long freeSize = info.freeMemory();
			long totalSize = info.totalMemory();
			usedSize = totalSize -freeSize;
		}
		catch(Exception e ){
			e.printStackTrace();
		}
		return usedSize;
	}

	/**
	 * mImpl belongs to the older ActionBarActivity and is preferred; mDelegate covers the later
	 * layouts. Null when neither loaded.
	 */
	private static Object getDelegate(Activity activity) {
		Object actionBarActivityDelegateBase = null;
		if(mImplField!= null) {
			try {
				actionBarActivityDelegateBase = mImplField.get(activity);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		else if(mDelegateField != null) {
			try {
				actionBarActivityDelegateBase = mDelegateField.get(activity);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return actionBarActivityDelegateBase;
	}

	/**
	 * supportMode must be a one-element array; anything else returns null and leaves it untouched.
	 * Platform decor views are scanned from the top, and the first with an action mode sets
	 * supportMode[0] to false. Otherwise supportMode[0] is set to true, even when no action mode
	 * is found.
	 */
	public static Object getActionMode(final Activity activity, final boolean[] supportMode ) {
		Object result = null;
		if (supportMode != null && supportMode.length == 1) {
			if ( mActionModeField != null && phoneWindowDecorViewClass!= null){
				View[] allVisibleDecorView = getAllVisibleDecorViews();
				if (allVisibleDecorView != null && allVisibleDecorView.length != 0) {
					for(int i = allVisibleDecorView.length -1; i >= 0 ;i--){
						View phoneWindowDecorView = allVisibleDecorView[i];
						if(phoneWindowDecorViewClass.isInstance(phoneWindowDecorView)){
		
							try {
								final Object actionMode = mActionModeField.get(phoneWindowDecorView);
								if (actionMode != null) {
									supportMode[0] = false; 
									return actionMode;
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					}
				}		
			}
	      
	        // support library action modes
			supportMode[0] = true;
			if(activity != null) {
				//ActionBarActivity / AppCompatActivity
				if (actionBarActivitySupportClass != null && mActionModeSupportField != null && actionBarActivitySupportClass.isInstance(activity)) {
					Object actionBarActivityDelegateBase = getDelegate(activity);
					if (actionBarActivityDelegateBase != null) {
						try {
							// A delegate of any other class ends the search with null, so the
							// Sherlock lookup below is not tried.
							if (actionBarActivityDelegateBaseClass.isInstance(actionBarActivityDelegateBase)) {
								// A null field value, meaning no action mode, is returned as it
								// is.
								return mActionModeSupportField.get(actionBarActivityDelegateBase);
							}
							else {							
								return null;
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
				
				//actionBarActivity SHERLOCK
				if (getSherlockMethod != null && sherlockActivityClass != null && mActionModeSherlockField != null && sherlockActivityClass.isInstance(activity)) {
					// Reached when the activity is not a support activity, or when its delegate
					// was null or could not be read.
					final Object actionBarSherlockCompat;
					try {
						actionBarSherlockCompat = getSherlockMethod.invoke(activity);
						if (actionBarSherlockCompat != null) {
							if (actionBarSherlockCompatClass != null && actionBarSherlockCompatClass.isInstance(actionBarSherlockCompat)) {
								result = mActionModeSherlockField.get(actionBarSherlockCompat);
							}
							else if (actionBarSherlockNativeClass != null && actionBarSherlockNativeClass.isInstance(actionBarSherlockCompat)) {
								// The native variant keeps its action mode in a field of its own
								// class.
								result = mActionModeSherlockNativeField.get(actionBarSherlockCompat);
							}
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * The action mode holds a wrapper as its callback, and the wrapper's mWrapped is the app's
	 * callback, which is returned here.
	 */
	public static Object getActionModeCallback(final Activity activity) {
		Object result = null;
		if(activity!= null) {
		
			final boolean[] supportMode = new boolean[1];
			final Object actionMode = getActionMode(activity, supportMode );
			if (actionMode != null) {
				Field callbackfield = null;
				Field wrappedField = null;
				// The platform pair is used only when supportMode[0] is false. After that the
				// support, V21 support and Sherlock pairs are tried, and the first loaded pair
				// wins.
				if(supportMode[0] ==  false &&  mCallbackActionModeField != null && mWrappedField != null) {
					callbackfield = mCallbackActionModeField;
					wrappedField = mWrappedField;
				}
				else if( mCallbackActionModeSupportField != null && mWrappedSupportField != null) {
					callbackfield = mCallbackActionModeSupportField;
					wrappedField = mWrappedSupportField;
				}
				else if( mCallbackActionModeSupportFieldV21 != null && mWrappedSupportField != null) {
					callbackfield = mCallbackActionModeSupportFieldV21;
					wrappedField = mWrappedSupportField;
					
				}
				else if(mCallbackActionModeSherlockField != null && mWrappedSherlockField != null) {
					callbackfield = mCallbackActionModeSherlockField;
					wrappedField = mWrappedSherlockField;
				}
				if ( callbackfield!= null && wrappedField != null){
					Object callbackWrapper;
					try {
						callbackWrapper = callbackfield.get(actionMode);
						if (callbackWrapper!=null){
							result = wrappedField.get(callbackWrapper);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	/**
	 * Support-library activities are dispatched through their MenuBuilder on the UI thread; if
	 * getMenu finds none, nothing happens. Other activities go through Instrumentation by item id,
	 * so item must then be a MenuItem.
	 */
	public static void invokeMenu(Instrumentation instrumentation, final Activity activity, final Object item) {
	
		// A null activity fails isInstance and goes to the Instrumentation path.
		if(actionBarActivitySupportClass!= null && actionBarActivitySupportClass.isInstance(activity)) {
			final Object activityMenu = getMenu(activity);
			if (activityMenu != null) {
				syncExecInUiThread(activity, new Runnable() {
					public void run() {
						try {
							if (menuBuilderSupportClass != null && menuBuilderSupportClass.isInstance(activityMenu)) {
								// The builder is passed twice: as the receiver and as the menu
								// argument of dispatchMenuItemSelected.
								dispatchMenuItemSelectedSupport.invoke(activityMenu,new Object[]{activityMenu,item});      
							}
							else if (menuBuilderClass != null &&  menuBuilderClass.isInstance(activityMenu)){
								if(dispatchMenuItemSelected!= null) {
									dispatchMenuItemSelected.invoke(activityMenu,new Object[]{activityMenu,item});
								}
								else if (mCallbackMenuItemField!= null){
									// for API LEVEL < 11
									final Object callback = mCallbackMenuItemField.get(activityMenu);
									if (callback != null && dispatchCallbackMenuItemSelected != null){
										dispatchCallbackMenuItemSelected.invoke(callback,new Object[]{activityMenu,item});
									}
								}
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else {
			// Flags are 0. The call waits until the menu action has run, and a false result is
			// only printed.
			final boolean ret = instrumentation.invokeMenuActionSync(activity,((MenuItem)item).getItemId(), 0);
			if(!ret) {
				System.out.println("warning : invoke menu return false");
			}
		}
	}
	public static void invokeActionModeMenu(final Object actionMode, final  Activity activity, final  Object item, final boolean supportMode) {
	
		if (actionMode != null && activity != null && item != null) {
			Method callMethod = null;
			// The platform method is used unless supportMode is true, then the support and
			// Sherlock methods, and the first loaded one wins. supportMode is expected to come
			// from the getActionMode call that found actionMode.
			if (supportMode == false && onMenuItemSelectedmethod!= null) {
				callMethod = onMenuItemSelectedmethod;
			}
			else if (onMenuItemSelectedSupportmethod != null) {
				callMethod = onMenuItemSelectedSupportmethod ;
			}
			else if (onMenuItemSelectedSherlockmethod != null) {
				callMethod = onMenuItemSelectedSherlockmethod;
			}
			if (callMethod != null) {
				final Method finalCallMethod = callMethod;
				syncExecInUiThread(activity, new Runnable() {
					public void run() {
						try {
							// The menu argument is passed as null; only the item is given.
							finalCallMethod.invoke(actionMode,new Object[]{null,item});
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Swaps the callback inside the wrapper, so the action mode keeps its wrapper and its calls go
	 * to listener.
	 */
	public static void replaceActionModeCallback(final Activity activity, final Object listener) {
		if(activity != null && listener != null) {
			final boolean[] supportMode = new boolean[1];
			final Object actionMode = getActionMode(activity, supportMode );
			if (actionMode != null) {
				Field callbackfield = null;
				Field wrappedField = null;
				// Same choice of field pair as getActionModeCallback, so the value that method
				// reads is the one this replaces.
				if( supportMode[0] ==  false && mCallbackActionModeField != null  && mWrappedField != null) {
					callbackfield = mCallbackActionModeField;
					wrappedField = mWrappedField;
				}
				else if( mCallbackActionModeSupportField != null && mWrappedSupportField != null) {
					callbackfield = mCallbackActionModeSupportField;
					wrappedField = mWrappedSupportField;
				}
				else if( mCallbackActionModeSupportFieldV21 != null && mWrappedSupportField != null) {
					callbackfield = mCallbackActionModeSupportFieldV21;
					wrappedField = mWrappedSupportField;
				}
				else if( mCallbackActionModeSherlockField != null &&  mWrappedSherlockField != null) {
					callbackfield = mCallbackActionModeSherlockField;
					wrappedField = mWrappedSherlockField;
				}
				if ( callbackfield != null && wrappedField!= null){
					Object callbackWrapper;
					try {
						callbackWrapper = callbackfield.get(actionMode);
						if (callbackWrapper != null){
							wrappedField.set(callbackWrapper, listener);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	 
	/**
	 * Loaded by initOptionnal. isInForeGround needs all three, and a null one makes it answer
	 * true.
	 */
	private static Field mAttachInfoField;
	private static Class<?> attachInfoClass;
	private static Field mRootViewField;
	private static Field mTraversalScheduledField;
	private static Class<?> toolbarWidgetWrapperClass;
	 static {
		// Static fields are initialized in textual order, so this block runs after every field
		// declared above it and before any declared below. A field given an explicit initializer
		// must stay above this block. Placed below, its initializer would run after init() and
		// overwrite the value just loaded.
		init();
	}

	/**
	 * Reads the window manager's root view list. Null when the members did not load or the read
	 * fails.
	 */
	public static View[] getAllDecorViews() {
		if (viewsField != null) {
			try {
				// getInstance and getDefault are static, so the receiver argument is ignored.
				final Object windowImpl= getDefaultMethod.invoke(windowManagerImplClass);
				Object views  = viewsField.get(windowImpl);
				// mViews is a View[] on some API levels and an ArrayList<View> on others. In the
				// array case the window manager's own array is returned, so callers must not write
				// to it. In the list case a copy is returned.
				if (views== null ){
					return null;
				}
				else if(views instanceof View[]) {
					return (View[])views;
				}
				else {
					@SuppressWarnings("unchecked")
					ArrayList<View> viewlist = (ArrayList<View>)views;
					return viewlist.toArray(new View[viewlist.size()]);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Unlike getAllDecorViews this never returns null: no views, or an unreadable list, yields an
	 * empty array.
	 */
	public static View[] getAllVisibleDecorViews(){
		final View[] views = getAllDecorViews();
		if (views != null && views.length > 0) {
			// Keeps the window manager's order and only drops views that are not displayed.
			final List<View> displayedViews = new ArrayList<View>();
			for(View view: views){
				if ( isViewDisplayed(view)) {
					displayedViews.add(view);
				}
			}
			return displayedViews.toArray(new View[displayedViews.size()]);
		}
		else{
			return new View[0];
		}
	}
	

    /**
     * Sorts the fresh array from getAllVisibleDecorViews, not the window manager's own.
     * Arrays.sort is stable for objects, so views of equal type keep their list order.
     */
    public static View[] getAllSortedVisibleDecorViews(){
        View[] views = getAllVisibleDecorViews();
        // Orders by window type ascending, and views without WindowManager.LayoutParams go last.
        // Example: an application window (type 2) against a sub-window (type 1000) gives -998, so
        // the application window comes first.
        Arrays.sort(views, new Comparator<View>() {
            public int compare(View v1, View v2) {
                int res;
                if (v1.getLayoutParams() instanceof WindowManager.LayoutParams) {
                    if (v2.getLayoutParams() instanceof WindowManager.LayoutParams) {
                        res = ((WindowManager.LayoutParams) v1.getLayoutParams()).type
                                - ((WindowManager.LayoutParams) v2.getLayoutParams()).type;
                    } else {
                        res = -1;
                    }
                } else {
                    res = 1;
                }

                return res;
            }

        });
        return views;
    }
	/**
	 * Returns the first unpaused record in the map's iteration order; any reflection failure gives
	 * null.
	 */
	public static Activity getCurrentActivity()  {
		try {
			// currentActivityThread is static, so a null receiver is passed.
			final Object activityThread = activityThreadMethod.invoke((Object)null);
			final Map<?, ?>  activities = (Map<?, ?>) activitiesField.get(activityThread);
			for(final Object activityRecord : activities.values()){
				final Class<?> activityRecordClass = activityRecord.getClass();
				// paused and activity are looked up by name on each record's class. A record
				// without them throws, and that ends the search with null.
				final Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (pausedField.getBoolean(activityRecord) == false) {
					final Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (Throwable e) {
			// not found or unsupported Android API level
		}
		return null;
	}
	private static Field getAccessorField(View decorView){
		Field accessorField  = null;
		try {
			// this$0 is the synthetic outer-instance field, present only when the decor view class
			// is an inner class of its window.
			accessorField = decorView.getClass().getDeclaredField("this$0");
		} catch (NoSuchFieldException e) {
			// A missing field is expected for a top-level decor view class, so the trace is
			// printed only when debug is set.
			if(debug){
				e.printStackTrace();
			}
		} catch(SecurityException e ){
			e.printStackTrace();
		}
		return accessorField;
	}
	/**
	 * True when the view's class declares this$0. From API 24, where DecorView is top-level, it is
	 * false for decor views.
	 */
	public static boolean isDecorViewInPhoneWindow(View decorView) {
		return getAccessorField(decorView) != null;
	}
	/**
	 * Calls whose argument is typed View bind to this overload, not to the public Object one. It
	 * looks up this$0 on the view's own class, so it also works when the cached field is null. It
	 * returns null when that class has no outer reference.
	 */
	private static Object getPhoneWindowFromDecorView(View decorView) {
		Object result = null;
		// With the decor class not loaded any view is tried. Otherwise a view that is not a decor
		// view gives null.
		if (phoneWindowDecorViewClass == null || phoneWindowDecorViewClass.isInstance(decorView)){
			try {
				final Field accessorField = getAccessorField(decorView);
				if(accessorField != null){
					accessorField.setAccessible(true);
					result = accessorField.get(decorView);
					if(debug){
						System.out.println("RMoTVHU: phoneWindow of "+decorView+" is "+ result);
					}			
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns the phone window's Window.mCallback, which getDialogFromDecorView and
	 * filterInNonCancelableDialog test for being a Dialog. Null when the phone window cannot be
	 * reached, as from API 24, where this$0 is absent.
	 */
	private static Object getCallbackFromDecorView(View decorView) {
		Object phoneWindow = getPhoneWindowFromDecorView(decorView);
		
		try {
			if(phoneWindow instanceof Window){
				// getDeclaredField looks on Window itself, where mCallback is declared, not on the
				// phone window subclass.
				final Field callbackField = Window.class.getDeclaredField("mCallback");
				if (callbackField != null) {
					callbackField.setAccessible(true);
					final Object callback = callbackField.get(phoneWindow);
					if(debug){
						System.out.println("RMoTVHU: callback of "+decorView+" is "+ callback);
					}			
					return callback;
				}
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static Dialog getDialogFromDecorView(View decorView){
		final Object callback = getCallbackFromDecorView(decorView);
		final Dialog result;
		if (callback instanceof Dialog){
			result = (Dialog)callback;
		}
		else{
			result = null;
		}
		return result;
	}
	/**
	 * A field that cannot be read yields false, so filterInNonCancelableDialog treats such a
	 * dialog as non-cancelable.
	 */
	public static boolean isDialogCancelable(Dialog dialog){
		
		try {
			// Looked up on Dialog on every call and read from the given dialog.
			final Field cancelableField = Dialog.class.getDeclaredField("mCancelable");
			if(cancelableField != null){
				cancelableField.setAccessible(true);
				return cancelableField.getBoolean(dialog);
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Scans from the last entry down. The first displayed decor view whose window callback is a
	 * non-cancelable Dialog is returned alone, so later checks see only that dialog. Otherwise the
	 * input array comes back unchanged. Null input gives an empty array.
	 */
	public static View[] filterInNonCancelableDialog(View[] views) {
		View[] result;
		if (views == null){
			System.out.println("RMOT : filterInNonCancelableDialog null decorview");
			result = new View[]{};
		}
		else{
			int size = views.length;
			if (size > 0){
				for(int index = size - 1 ; index >= 0 ; index -= 1){
					View decorView = views[index];
					if (isViewDisplayed(decorView)){
						final Object callback = getCallbackFromDecorView(decorView); 
						// Example: for [activity, non-cancelable dialog, cancelable dialog], index
						// 2 is passed over and an array holding only the view at index 1 is
						// returned.
						if( callback instanceof Dialog && isDialogCancelable((Dialog)callback) == false){
							result = new View[]{decorView};
							return result;
						}
					}
				}
				result = views;
			}
			else{
				result = views;
				System.out.println("RMOT : filterInNonCancelableDialog empty decorview array");
			}
		}
		return result;
	}
	
	/**
	 * Only the parents are tested, not v itself.
	 */
	public static boolean isInsideMenuView(View v){
		// Example: an item view whose parent implements the menu view type gives true, while that
		// parent view passed itself gives true only if one of its own parents matches.
		boolean result = false;
		if (v == null){
			result = false;
		}
		else{
			final ViewParent parent  = v.getParent();
			if (parent == null ){
				result =false;
			}
			else if(parent instanceof View){
				// isInstance also matches subclasses and implementers of the menu view type.
				if (menuViewClass != null && menuViewClass.isInstance(parent)){
					result = true;	
				}
				else{
					result = isInsideMenuView((View)parent);
				}
			}
			else{
				result= false;
			}
		}
		return result;
		
	}
	/**
	 * Depth-first in child order, testing a group before its children, and subclasses of klass
	 * match. view and klass must be non-null.
	 */
	public static <T extends View> T getFirstInstanceOf(View view, Class<T> klass ){
		T result ;
		if (klass.isAssignableFrom(view.getClass())){
			result =(T)view; 
		}
		else{
			if(view instanceof ViewGroup) {
				final ViewGroup viewGroup = (ViewGroup) view;
				int i =0;
				while( i< viewGroup.getChildCount()) {
					T child = getFirstInstanceOf(viewGroup.getChildAt(i), klass);
					if (child != null ){
						return child;
					}
					else{
						i++;
					}
				}
			}
			result = null;
		}
		return result;
	}
	
	/**
	 * Matches the exact, case-sensitive text, and the first match in depth-first order wins. label
	 * must be non-null.
	 */
	public static TextView getChildTextViewWithLabel(View view, String label) {
		TextView ret = null;
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int i=0;
			while (ret==null && i<viewGroup.getChildCount()) {
				ret = getChildTextViewWithLabel(viewGroup.getChildAt(i), label);
				i++;
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Example: label "OK" matches a Button reading OK but not one reading Ok.
			if (label.equals(textView.getText().toString())) {
				ret = textView;
			}
		}
		return ret;
	}
		
	/**
	 * classe may be null (use obj's runtime class), a Class, or a class name; any other type gives
	 * null. Public fields, including inherited ones, are searched first, then fields declared on
	 * that class alone. obj may be null only for static fields.
	 */
	public static Object getFieldInClass (Object obj,Object classe, String fieldName) {
		Class<?> toclass = null;
		Object res = null;
		try {	
			// With classe null, obj must be non-null, since its runtime class is used.
			if (classe == null) {
				toclass  = obj.getClass();
			}
			else {
				if (classe instanceof Class){
					toclass  = (Class<?>)classe;
				}
				else if (classe instanceof String){	
					// Class.forName also initializes the named class, running its static blocks.
					toclass  = Class.forName((String)classe);
				}
			}	
		} catch (SecurityException e) {
			e.printStackTrace();
			return res;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return res;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return res;
		} 
		catch(NoClassDefFoundError e){
			e.printStackTrace();
			return res;
		}
		if (toclass != null  ) {
			Field fld = null;
			try {
				// public field, including inherited ones
				fld  = toclass.getField(fieldName); 
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				try {
					// field declared in the class itself, whatever its access
					fld = toclass.getDeclaredField(fieldName);
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchFieldException e1) {
					e1.printStackTrace();
				} catch (NoClassDefFoundError e1) {
					e1.printStackTrace();
					return res;
				}
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
				return res;
			}
			try {
				// A field that neither lookup found leaves res null.
				if (fld != null) {
					if (fld.isAccessible() == false ){
						fld.setAccessible(true); 
					}
					res = fld.get(obj);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch(NoClassDefFoundError e){
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return res;	
	}	
	/**
	 * The context menu helper is read from the phone window after showContextMenu, since showing
	 * the menu is what sets it. Null when no decor view is displayed.
	 */
	public static Object openContextMenuOnView(View v ){
		Object result = null;
		View decorView = getDecorView();
		if (decorView != null){
			try {
				// decorView is typed View, so the private overload reads this$0 from its class.
				Object parent = getPhoneWindowFromDecorView(decorView);
				// The view is marked pressed and the menu shown on the calling thread, before the
				// helper is read.
				v.setPressed(true);
				v.showContextMenu();
				result = mContextMenuHelper.get(parent);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * returnStatus is static so the runnable can report back, and it is reset on each call.
	 * Position -1 means no item and returns false without touching the UI. A wait timeout also
	 * returns false, even if the click runs later.
	 */
	public static boolean selectItemInContextualMenu(final Activity activity, final Object menuHelper, final int position){
		returnStatus = false;
		
		if (position == -1){
			return returnStatus;
		}
		else{
			syncExecInUiThread(activity,new Runnable() {
				public void run() {
					try {
						// Only the position is given, and the dialog argument is null.
						onClick_menuDialogHelper.invoke(menuHelper, new Object[]{null,position});
						returnStatus= true;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			});
		}
		// True only if the invoke returned without throwing before the wait ended.
		return returnStatus;
	}
}
