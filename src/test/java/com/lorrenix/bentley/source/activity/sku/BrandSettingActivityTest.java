/*
 * Tests the brand picker against a stubbed brand list split into hot brands and other brands. The
 * first test confirms with nothing picked and expects a refusal toast. It then picks the hot brand
 * with id 3, checks that only it is framed, confirms, and checks that brandIds 3 was saved and the
 * screen finishes. The second test opens the picker from a filter with id 3, using a reply with no
 * otherBrands. It collects FavoriteList events from RxBus and checks that confirming hands the
 * brand back and finishes.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.model.FavoriteList;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BrandSettingActivityTest {

    /**
     * The save path is used both for the stubbed reply and for reading what was sent.
     */
    private static final String SAVE = "v1/index/saveBrand.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aChosenBrandIsSavedAndNoneIsRefused() throws Exception {
        backend.put("v1/index/getBrandList.json", "{\"hotbrands\":[{\"brandId\":3,\"brandName\":\"宝马\"}],"
                + "\"otherBrands\":[{\"brandId\":7,\"brandName\":\"奔驰\"}]}");
        backend.put(SAVE, true);
        Activity activity = Robolectric.buildActivity(BrandSettingActivity.class).setup().get();
        // Once the first chip in flex_hot shows the stubbed name, the brand list has been bound.
        Screens.until(() -> "宝马".equals(((TextView) ((ViewGroup) activity.findViewById(R.id.flex_hot)).getChildAt(0).findViewById(R.id.tv_brand)).getText().toString()));

        activity.findViewById(R.id.btn_ensure).performClick();
        // Confirming with no brand selected must raise the toast asking for at least one brand.
        assertEquals("请选择至少1个品牌", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ViewGroup hot = activity.findViewById(R.id.flex_hot);
        assertEquals("宝马", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_brand)).getText().toString());
        hot.getChildAt(0).performClick();
        Screens.save(activity, "source_brand_setting");
        // The picked brand is framed; the others are not.
        assertTrue(hot.getChildAt(0).getBackground().getCurrent() instanceof GradientDrawable);
        // The first child of flex_normal is the other brand, id 7, which was never clicked.
        assertFalse(((ViewGroup) activity.findViewById(R.id.flex_normal)).getChildAt(0).getBackground().getCurrent() instanceof GradientDrawable);
        activity.findViewById(R.id.btn_ensure).performClick();
        Screens.await(backend, SAVE);
        // Waiting for the screen to finish makes sure the save reply has been handled before the
        // last checks run.
        Screens.until(activity::isFinishing);
        String sent = backend.requests(SAVE).get(0);
        // brandIds is sent as a string, here holding the single id 3.
        assertTrue(sent, sent.contains("\"brandIds\":\"3\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFilterPickIsHandedBackWhenTheServerSendsNoOtherBrands() throws Exception {
        backend.put("v1/index/getBrandList.json", "{\"hotbrands\":[{\"brandId\":3,\"brandName\":\"宝马\"}]}");
        List<FavoriteList> picked = new ArrayList<>();
        // The subscription is made before the screen is built, so the event posted on confirm is
        // collected in picked.
        RxBus.getInstance().toObservable(FavoriteList.class).subscribe(picked::add);
        Activity activity = Robolectric.buildActivity(BrandSettingActivity.class,
                BrandSettingActivity.createIntentFromFilter(RuntimeEnvironment.getApplication(), "3")).setup().get();
        // One child in flex_hot shows the hot brand was bound even though the reply has no
        // otherBrands field.
        Screens.until(() -> ((ViewGroup) activity.findViewById(R.id.flex_hot)).getChildCount() == 1);

        activity.findViewById(R.id.btn_ensure).performClick();
        // The stub names brand 3 宝马, so the item handed back is the brand given in the filter
        // intent.
        assertEquals("宝马", picked.get(0).items.get(0).itemName);
        assertTrue(activity.isFinishing());
    }
}
