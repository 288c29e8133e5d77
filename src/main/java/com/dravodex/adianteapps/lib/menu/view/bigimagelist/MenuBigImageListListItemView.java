/*
 * List row that shows a module's title, with the module's big icon drawn through the inherited
 * showBackgroundImage, inside the base list item's main container.
 */
package com.dravodex.adianteapps.lib.menu.view.bigimagelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;
import com.dravodex.adianteapps.lib.core.view.list.BaseListItemView;

public class MenuBigImageListListItemView extends BaseListItemView {

	private TextView titleView;

	public MenuBigImageListListItemView(Context context, String _tableThemePath) {
		super(context, _tableThemePath);
		// The disclosure indicator is hidden before the row content is built.
		hideCustomDisclosureIndicator();
		buildUi();
	}
	
	public void buildUi() {
		RelativeLayout _outerContainer = (RelativeLayout) View.inflate(getContext(), R.layout.menu_big_image_list_list_item, null);
		_outerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The inflated layout goes into the base class's main container rather than straight into
		// this view.
		baseListItemMainContainer.addView(_outerContainer);
		titleView = (TextView) _outerContainer.findViewById(R.id.menu_big_image_list_list_item_title);
		applyTheme();
	}	
	
    protected void applyTheme() {
    	// Base row styling is applied first, then the title colors from the same theme path.
    	applyListItemTheme();
		DynamicTheme.configureTextView(titleView, tableThemePath, ".cell.colorset.title", -1, -1);
    }
    
    public void fillItem(AppModule appModule) {
    	titleView.setText(appModule.getTitle());
    	showBackgroundImage(appModule.getBigIconUrl());
    }
    
}
