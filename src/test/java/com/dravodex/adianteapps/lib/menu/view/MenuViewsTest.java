/*
 * Builds each of the four menu views from app 1's stored description and checks their item titles,
 * images and clicks. Modules 1 to 4 hold the list, big image list, big image grid and full image
 * menus. Every click goes to the listener, which records the module id in clicked, so after one
 * tap the tests compare a one-element list in its printed form.
 */
package com.dravodex.adianteapps.lib.menu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.StubServer;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppDescriptionExtendedStorage;
import com.dravodex.adianteapps.lib.menu.model.AppModuleMenu;
import com.dravodex.adianteapps.lib.menu.view.bigimagegrid.MenuBigImageGridView;
import com.dravodex.adianteapps.lib.menu.view.bigimagelist.MenuBigImageListView;
import com.dravodex.adianteapps.lib.menu.view.fullimage.MenuFullImageView;
import com.dravodex.adianteapps.lib.menu.view.list.MenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuViewsTest {

    /**
     * Module ids reported by the listener, in click order; compared as printed lists such as [3].
     */
    private final List<Integer> clicked = new ArrayList<Integer>();
    private final MenuBaseView.MenuBaseViewListener listener = new MenuBaseView.MenuBaseViewListener() {
        public void onMenuItemClicked(int appModuleId) {
            clicked.add(appModuleId);
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.fetchApp(1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Wraps one module of the description that setUp fetched for app 1 as an AppModuleMenu.
     */
    private static AppModuleMenu menu(int appModuleId) throws Exception {
        return new AppModuleMenu(AppDescriptionExtendedStorage.get(1).getAppDescription().getAppModule(appModuleId));
    }

    /**
     * Images load asynchronously, so this waits until the view has a drawable and is visible, then
     * returns it so the caller can assert on it.
     */
    private static View shownImage(final ImageView imageView) throws Exception {
        StubServer.waitFor(() -> imageView.getDrawable() != null && imageView.getVisibility() == View.VISIBLE);
        return imageView;
    }

    /** Checks the rows' titles, the first row's image, and that a tap on the second reports its module. */
    private void checkItems(AbsListView list, String titles, int titleId, int imageId) throws Exception {
        // Waits for the first laid-out row; the titles are then read through the adapter rather
        // than the visible rows, so rows off screen are counted too.
        StubServer.waitFor(() -> list.getChildCount() > 0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            shown.append(((TextView) item.findViewById(titleId)).getText()).append('|');
        }
        assertEquals(titles, shown.toString());
        shownImage((ImageView) list.getChildAt(0).findViewById(imageId));

        // The click passes the adapter's id for row 1, and the listener must report that same id
        // as the module id.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        assertEquals("[" + list.getAdapter().getItemId(1) + "]", clicked.toString());
    }

    @Test
    public void listMenuShowsItsTopImageAndARowPerValidChild() throws Exception {
        MenuListView view = new MenuListView(activity, menu(1), listener);
        activity.setContentView(view);

        shownImage((ImageView) view.findViewById(R.id.menu_list_top_image));
        AbsListView list = (AbsListView) ((ViewGroup) view.findViewById(R.id.menu_list_main_container)).getChildAt(0);
        // Invalid children get no row, leaving nine; a tap on the second row, Big image grid,
        // reports module 3.
        checkItems(list, "Big image list|Big image grid|Full image|Events|Images|Our videos|Playlist|About|Songs|",
                R.id.menu_list_list_item_title, R.id.menu_list_list_item_image);
        assertEquals("[3]", clicked.toString());
    }

    @Test
    public void bigImageListMenu() throws Exception {
        MenuBigImageListView view = new MenuBigImageListView(activity, menu(2), listener);
        activity.setContentView(view);

        checkItems((AbsListView) view.getChildAt(0), "Events|Images|Our videos|",
                R.id.menu_big_image_list_list_item_title, R.id.base_list_item_background_image);
    }

    @Test
    public void bigImageGridMenuInTwoColumns() throws Exception {
        MenuBigImageGridView view = new MenuBigImageGridView(activity, menu(3), listener);
        activity.setContentView(view);

        AbsListView grid = (AbsListView) view.getChildAt(0);
        checkItems(grid, "Events|Images|Our videos|Playlist|",
                R.id.menu_big_image_grid_grid_item_title, R.id.menu_big_image_grid_grid_item_background_image);
        // Two columns: items 0 and 1 share a top edge, and item 2 wraps to a new row under item 0.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertEquals(grid.getChildAt(0).getLeft(), grid.getChildAt(2).getLeft());
    }

    @Test
    public void fullImageMenu() throws Exception {
        MenuFullImageView view = new MenuFullImageView(activity, menu(4), listener);
        activity.setContentView(view);

        shownImage((ImageView) view.findViewById(R.id.menu_full_image_background_image));
        ViewGroup items = (ViewGroup) view.findViewById(R.id.menu_full_image_menu_items_container);
        // The full image menu places its three items directly in a container instead of a list, so
        // the third, About, is clicked with performClick and reports module 9.
        assertEquals(3, items.getChildCount());
        assertEquals("About", ((TextView) items.getChildAt(2).findViewById(R.id.menu_full_image_item_title)).getText());
        assertNotNull(shownImage((ImageView) items.getChildAt(0).findViewById(R.id.menu_full_image_item_image)));

        items.getChildAt(2).performClick();
        assertEquals("[9]", clicked.toString());
    }
}
