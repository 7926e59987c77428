/*
 * Tests the freight quote screen in four cases. First, a quote is refused until a car comes back
 * from the add-car screen; then the fee request carries both city ids and the car amount, and the
 * fee detail screen opens. Second, three cars added through faked results must leave every city
 * and car-type row sized. In that case the end-city row opens the city dialog, and the third car
 * can be scrolled above the price button and deleted. Third, closing both city pickers without a
 * choice yields the start-city toast and no fee request. Fourth, a guide price of a lone point
 * fails the car's own field check.
 */
package com.lorrenix.bentley.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basicbiz.cityselect.CitySelectDialog;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.activity.AddCarActivity;
import com.lorrenix.bentley.logistics.activity.LogisticsServiceActivity;
import com.lorrenix.bentley.logistics.activity.QueryLogisticFeeDetailActivity;
import com.lorrenix.bentley.logistics.model.TransportCarInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class LogisticsServiceActivityTest {
    /**
     * Unlike the other paths, this one starts with a slash. The stub is set and read with the same
     * string.
     */
    private static final String FEE = "/v3/transport/queryTransportExpense.json";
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

    /**
     * Builds a city whose name and complete name match, with the given id.
     */
    private static CategoryInfo city(int id, String name) {
        CategoryInfo city = new CategoryInfo(name, "", id);
        city.completeName = name;
        return city;
    }

    @Test
    public void theFreightOfACarBetweenTwoCitiesIsQuoted() throws Exception {
        // The transport type endpoint replies with a bare number.
        backend.put("v1/transport/queryTransportType.json", 1);
        backend.put(FEE, "{\"totalPrice\":1850.0,\"startCityName\":\"杭州\",\"destinationCityName\":\"成都\",\"chargeDetails\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsServiceActivity.class)
                .putExtra("start_city", city(1201, "杭州")).putExtra("end_city", city(2301, "成都"));
        LogisticsServiceActivity activity = Robolectric.buildActivity(LogisticsServiceActivity.class, intent).setup().get();
        // A short pause lets startup requests be handled before the first tap.
        Screens.settle(300);

        // No car has been added yet, so the price tap gives the add-car toast.
        activity.findViewById(R.id.btn_look_price).performClick();
        assertEquals("请添加车辆信息", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        activity.findViewById(R.id.btn_choose_car).performClick();
        // Robolectric records the add-car intent instead of launching it. receiveResult then feeds
        // back a car as if one were picked.
        Intent addCar = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCarActivity.class.getName(), addCar.getComponent().getClassName());
        TransportCarInfo car = new TransportCarInfo();
        car.brandName = "宝马";
        car.seriesName = "宝马3系";
        car.modelName = "2020款 320Li";
        car.guidePrice = "31.39";
        car.carAmount = 2;
        // carAmount 2 must appear in the fee body later.
        shadowOf(activity).receiveResult(addCar, Activity.RESULT_OK, new Intent().putExtra("transport_car_info", car));
        activity.findViewById(R.id.btn_look_price).performClick();
        // The quote succeeds and starts the fee detail screen. That screen is then built from the
        // intent and passed to Screens.save.
        Intent detail = Screens.waitForNext(activity, 1000);
        Screens.save(Robolectric.buildActivity(QueryLogisticFeeDetailActivity.class, detail).setup().get(), "logistics_fee_detail");

        String sent = backend.requests(FEE).get(0);
        // The city ids are those of the intent cities, 1201 and 2301.
        assertTrue(sent, sent.contains("\"startCityId\":1201") && sent.contains("\"destinationCityId\":2301") && sent.contains("\"carAmount\":2"));
        assertEquals(QueryLogisticFeeDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theCityRowsOpenThePickerAndTheThirdChosenCarIsReachedAndRemoved() throws Exception {
        LogisticsServiceActivity activity = Robolectric.buildActivity(LogisticsServiceActivity.class).setup().get();
        // Each turn opens add-car and answers it with one car of a new brand, so three cars are
        // added in order.
        for (String brand : new String[]{"宝马", "奥迪", "奔驰"}) {
            TransportCarInfo car = new TransportCarInfo();
            car.brandName = brand;
            activity.findViewById(R.id.btn_choose_car).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("transport_car_info", car));
        }
        // A short pause before the rows' sizes and positions are read.
        Screens.settle(100);

        // Each of these rows must have a non-zero width and height.
        for (int row : new int[]{R.id.tv_start_city, R.id.tv_end_city, R.id.tv_big_car, R.id.tv_little_car}) {
            View view = activity.findViewById(row);
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        }
        activity.findViewById(R.id.tv_end_city).performClick();
        // The picker must be a CitySelectDialog and be showing. It is dismissed before the car
        // steps.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CitySelectDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView cars = activity.findViewById(R.id.rv_car_info);
        // getChildAt(2) is the third laid-out row. It is scrolled on screen before its position is
        // measured.
        View third = cars.getChildAt(2);
        // Passing true asks the parents to scroll the row fully into view immediately, without
        // animation.
        third.requestRectangleOnScreen(new Rect(0, 0, third.getWidth(), third.getHeight()), true);
        Screens.save(activity, "logistics_service");
        int[] at = new int[2], bar = new int[2];
        third.getLocationInWindow(at);
        activity.findViewById(R.id.btn_look_price).getLocationInWindow(bar);
        // In window coordinates, the row's bottom must not pass the top of the price button.
        assertTrue(third.getHeight() > 0 && at[1] + third.getHeight() <= bar[1]);
        // Delete asks for confirmation, and the positive button is then pressed.
        third.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two rows must be left, and the deleted brand's text must no longer show.
        Screens.until(() -> cars.getAdapter().getItemCount() == 2 && !Screens.shows(cars, "奔驰"));
    }

    @Test
    public void aCityPickerClosedWithoutAChoiceSendsNoQuote() throws Exception {
        // Built without extras, so neither city is set.
        LogisticsServiceActivity activity = Robolectric.buildActivity(LogisticsServiceActivity.class).setup().get();
        activity.findViewById(R.id.btn_choose_car).performClick();
        // One empty car makes the car list non-empty. The toast asserted below is then the
        // start-city one.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("transport_car_info", new TransportCarInfo()));
        // Each picker is opened and dismissed without a pick.
        for (int row : new int[]{R.id.tv_start_city, R.id.tv_end_city}) {
            activity.findViewById(row).performClick();
            ShadowDialog.getLatestDialog().dismiss();
        }
        activity.findViewById(R.id.btn_look_price).performClick();
        // A fixed pause so that any request would have been sent before the empty check.
        Screens.settle(300);
        // The start-city toast shows that the quote stopped before any request.
        assertEquals("请选择始发城市", Screens.toast());
        assertTrue(backend.requests(FEE).isEmpty());
    }

    @Test
    public void aLonePointForTheGuidePriceIsAskedForAgain() {
        TransportCarInfo car = new TransportCarInfo();
        car.modelId = 701L;
        // Even with the model id and amount set, a lone "." as guide price must return the
        // guide-price prompt.
        car.guidePrice = ".";
        car.carAmount = 1;
        assertEquals("请输入指导价", car.checkFiled());
    }
}
