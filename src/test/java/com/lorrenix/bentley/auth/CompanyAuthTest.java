/*
 * Walks the company certification screens under Robolectric with a stubbed backend. Most tests
 * start at the search screen, where the status in the checkCompany reply chooses the next screen:
 * -1 opens the submit form and 1 opens the join form, while 0 feeds the company info screen. Other
 * tests open the detail and brand screens directly. Inputs reach the screens through shared
 * singletons: RxBus events for city and company type, the upload store for picture URLs, and
 * SessionHolder for the user, which tearDown clears so a user set in one test doesn't reach the
 * next.
 */
package com.lorrenix.bentley.auth;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.ApplyAdminActivity;
import com.lorrenix.bentley.auth.activity.CompanyBrandActivity;
import com.lorrenix.bentley.auth.activity.CompanySearchActivity;
import com.lorrenix.bentley.auth.activity.company.CompanyAuthDetailActivity;
import com.lorrenix.bentley.auth.activity.company.CompanyAuthSubmitActivity;
import com.lorrenix.bentley.auth.activity.company.CompanyInfoActivity;
import com.lorrenix.bentley.auth.activity.company.CompanyJoinActivity;
import com.lorrenix.bentley.auth.data.domain.CompanyInfo;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.event.CompanyTypeEvent;
import com.lorrenix.bentley.entry.event.ItemInfo;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.view.ChoosePicImageView;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.util.Md5Util;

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

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company certification: search, then submit a new company or join a known one; its info, detail and brands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CompanyAuthTest {
    /**
     * Company name that is typed, sent in checkCompany, and expected back in the submit request
     * and the suggestion result.
     */
    private static final String NAME = "杭州远行汽车贸易有限公司";
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    /**
     * Starts the certification through the auth module from a throwaway host, builds the search
     * screen from the started intent, types the name and taps the title bar's right text to
     * search. The caller reads the next started intent itself.
     */
    private CompanySearchActivity searchFor(String name) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getAuthModule().startCompanyAuth(host);
        CompanySearchActivity search = Robolectric.buildActivity(CompanySearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_company_name)).setText(name);
        search.findViewById(R.id.right_txt).performClick();
        return search;
    }

    /** A picture file on the device, uploaded before as http://127.0.0.1/img/name. */
    private static void image(Activity activity, int id, String name) {
        ImageItem item = new ImageItem();
        item.url = RuntimeEnvironment.getApplication().getCacheDir() + "/" + name;
        // Keyed by the MD5 of the local path, so the form finds an upload URL without uploading.
        // The submit test expects that URL, not the path, as licenseUrl.
        UploadImageStore.getInstance().save(Md5Util.md5(item.url), "http://127.0.0.1/img/" + name);
        ((ChoosePicImageView) activity.findViewById(id)).setImage(item);
    }

    @Test
    public void aNewCompanyIsSearchedThenSubmittedWithCityTypeAndPapers() throws Exception {
        // Whitespace alone counts as no name: a toast asks for one and no checkCompany is sent,
        // since the first recorded one carries the real name.
        searchFor("  ");
        assertEquals("请填写公司名字", Screens.toast());

        // Status -1 means the company is unknown, so the search leads to the submit form.
        backend.put("v1/company/checkCompany.json", "{\"status\":-1}");
        CompanySearchActivity search = searchFor(NAME);
        // The check runs asynchronously, so the next intent is read with a 3000 limit rather than
        // at once.
        Intent next = Screens.waitForNext(search, 3000);
        assertTrue(backend.requests("v1/company/checkCompany.json").get(0).contains(NAME));
        assertEquals(CompanyAuthSubmitActivity.class.getName(), next.getComponent().getClassName());

        CompanyAuthSubmitActivity submit = Robolectric.buildActivity(CompanyAuthSubmitActivity.class, next).setup().get();
        // The latest dialog must be closed before the form is saved and read.
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        Screens.save(submit, "company_auth_submit");
        assertTrue(Screens.shows(submit.findViewById(R.id.view_city), "所在城市") && Screens.shows(submit.findViewById(R.id.view_companyType), "企业类型"));
        // With nothing filled in, the first complaint is the missing city.
        submit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择公司所在城市", Screens.toast());

        // City and company type reach the open form as RxBus events rather than through a picker
        // screen. The request is then checked for the city's name.
        ItemInfo city = new ItemInfo();
        city.name = "杭州";
        city.minValue = 3301;
        RxBus.getInstance().post(city);
        RxBus.getInstance().post(new CompanyTypeEvent(2));
        image(submit, R.id.cp_iv_company_license, "license.jpg");
        image(submit, R.id.pic_onJob, "onjob.jpg");
        ((EditText) submit.findViewById(R.id.et_realName)).setText("张伟");
        ((EditText) submit.findViewById(R.id.et_cdCard)).setText("310101199001011234");
        // The request must carry the name, the city, company type 2, the uploaded license URL and
        // the real name, as well as "type":2.
        submit.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/auth/submitAuthInfo.json");

        String sent = backend.requests("v1/auth/submitAuthInfo.json").get(0);
        assertTrue(sent, sent.contains("\"type\":2") && sent.contains(NAME) && sent.contains("\"city\":\"杭州\"")
                && sent.contains("\"companyType\":2") && sent.contains("\"licenseUrl\":\"http://127.0.0.1/img/license.jpg\"") && sent.contains("\"realName\":\"张伟\""));
    }

    @Test
    public void aSuggestedNameTappedIsTheNameTakenOn() throws Exception {
        backend.put("v1/company/queryCompany.json", "[{\"name\":\"" + NAME + "\"}]");
        // Status -1 so that tapping the suggestion can go on to the next screen.
        backend.put("v1/company/checkCompany.json", "{\"status\":-1}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getAuthModule().startCompanyAuth(host);
        CompanySearchActivity search = Robolectric.buildActivity(CompanySearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_company_name)).setText("杭州远行");
        RecyclerView names = search.findViewById(R.id.recycle_view);
        // Suggestions arrive asynchronously, so the list must have a first child before it is
        // tapped.
        Screens.until(() -> Screens.laidOut(names).getChildCount() > 0);
        names.getChildAt(0).performClick();
        Intent next = Screens.waitForNext(search, 3000);
        // The next screen receives the full suggested name, not the partial text that was typed.
        assertEquals(NAME, ((CompanyInfo) next.getSerializableExtra("company_info")).companyName);
    }

    @Test
    public void aKnownCompanyWithMembersIsJoinedWithTheUsersName() throws Exception {
        // Status 1 with company id 7, one member and two admins. The join form must list the
        // admins, which is checked here by the second one.
        backend.put("v1/company/checkCompany.json", "{\"status\":1,\"companyInfo\":{\"id\":7,\"companyId\":7,\"companyName\":\""
                + NAME + "\",\"companyType\":2,\"members\":[{\"name\":\"王强\"}],\"admins\":[{\"name\":\"王强\",\"mobile\":\"13800000000\"},{\"name\":\"李娜\",\"mobile\":\"13900000000\"}]}}");
        CompanySearchActivity search = searchFor(NAME);
        Intent next = Screens.waitForNext(search, 3000);
        assertEquals(CompanyJoinActivity.class.getName(), next.getComponent().getClassName());

        CompanyJoinActivity join = Robolectric.buildActivity(CompanyJoinActivity.class, next).setup().get();
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        Screens.save(join, "company_join_reason");
        View submit = join.findViewById(R.id.btn_submit);
        // Scrolls the submit button into view at once. The check below then needs the button's
        // bottom to lie within the window's height, so it can be reached on screen.
        submit.requestRectangleOnScreen(new Rect(0, 0, submit.getWidth(), submit.getHeight()), true);
        Screens.save(join, "company_join");
        int[] at = new int[2];
        submit.getLocationInWindow(at);
        assertTrue(Screens.shows(join.findViewById(R.id.rv_admins), "李娜") && join.findViewById(R.id.et_cdCard).getHeight() > 0 && submit.getHeight() > 0
                && at[1] + submit.getHeight() <= join.getWindow().getDecorView().getHeight());
        // The reason box only has a hint. An empty reason doesn't block submit: the first
        // complaint is the missing real name, and the final request goes out with no reason typed.
        assertEquals("请填写申请理由", String.valueOf(((EditText) join.findViewById(R.id.multi_edit_content)).getHint()));
        join.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入真实姓名", Screens.toast());

        ((EditText) join.findViewById(R.id.et_realName)).setText("张伟");
        ((EditText) join.findViewById(R.id.et_cdCard)).setText("310101199001011234");
        join.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/company/joinCompany.json");

        String sent = backend.requests("v1/company/joinCompany.json").get(0);
        // companyId 7 from the check reply and actionType 1 go out with the typed real name.
        assertTrue(sent, sent.contains("\"companyId\":7") && sent.contains("\"actionType\":1") && sent.contains("张伟"));
    }

    @Test
    public void theJoinedCompanyShowsThePositionAndAsksForTheRealNameBeforeAdmin() throws Exception {
        // Status 0 with a position, which the info screen shows.
        backend.put("v1/company/checkCompany.json", "{\"status\":0,\"position\":\"销售经理\",\"companyInfo\":{\"companyName\":\""
                + NAME + "\",\"companyType\":2}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyInfoActivity.start(host, NAME);
        CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/company/checkCompany.json");
        Screens.until(() -> "销售经理".equals(((TextView) info.findViewById(R.id.tv_position)).getText().toString()));
        assertEquals("销售经理", ((TextView) info.findViewById(R.id.tv_position)).getText().toString());

        // No session user is set here, so applying for admin is stopped by a dialog asking for
        // real-name verification first.
        info.findViewById(R.id.view_applyManager).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您需要先通过实名认证，才能申请管理员", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aVerifiedMemberAppliesToBeAdminWithTheSignedFile() throws Exception {
        UserInfo user = new UserInfo();
        // A verify state of 20 on the session user lets the apply-admin tap open
        // ApplyAdminActivity instead of that dialog.
        user.mPersonVerifyState = 20;
        SessionHolder.setUser(user);
        backend.put("v1/company/checkCompany.json", "{\"status\":0,\"companyInfo\":{\"companyName\":\"" + NAME + "\"}}");
        backend.put("v1/auth/queryAdminInfo.json", "{}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyInfoActivity.start(host, NAME);
        CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/company/checkCompany.json");
        Screens.settle(300);
        info.findViewById(R.id.view_applyManager).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(ApplyAdminActivity.class.getName(), next.getComponent().getClassName());

        ApplyAdminActivity apply = Robolectric.buildActivity(ApplyAdminActivity.class, next).setup().get();
        Screens.save(apply, "company_apply_admin");
        assertEquals("提交", ((TextView) apply.findViewById(R.id.submit)).getText().toString());
        // Without a photo the submit is refused with a toast.
        apply.findViewById(R.id.submit).performClick();
        assertEquals("请上传照片", Screens.toast());

        ImageItem file = new ImageItem();
        file.url = "http://127.0.0.1/admin.jpg";
        ((ChoosePicWithExView) apply.findViewById(R.id.auth_file)).setImg(file);
        apply.findViewById(R.id.submit).performClick();
        Screens.await(backend, "v1/auth/applyAdmin.json");
        assertTrue(backend.requests("v1/auth/applyAdmin.json").get(0).contains("admin.jpg"));
    }

    @Test
    public void aRejectedCertificationShowsItsReviewAndLeadsBackToTheSearch() throws Exception {
        // Status 15 with an empty reason. The dialog shows the audit time and, in place of the
        // empty reason, the text 无.
        backend.put("v1/auth/queryCompanyAuth.json", "{\"status\":15,\"companyName\":\"" + NAME + "\",\"companyType\":2,"
                + "\"city\":\"杭州\",\"auditTime\":\"2026-12-01\",\"reason\":\"\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyAuthDetailActivity.start(host);
        CompanyAuthDetailActivity detail = Robolectric.buildActivity(CompanyAuthDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/auth/queryCompanyAuth.json");
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("审核时间: 2026-12-01\n\n原因: 无", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button sends the user back to search to start over.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CompanySearchActivity.class.getName(), Screens.waitForNext(detail, 1000).getComponent().getClassName());
    }

    @Test
    public void aMainBrandIsChosenAndReturned() throws Exception {
        // Two brands under letters A and B. Once more than one child is bound, child 1 is brand
        // 40.
        backend.put("v1/index/getBrandList.json", "{\"brands\":[{\"brandId\":12,\"brandName\":\"奥迪\",\"letter\":\"A\",\"type\":\"0\"},"
                + "{\"brandId\":40,\"brandName\":\"宝马\",\"letter\":\"B\",\"type\":\"0\"}]}");
        CompanyBrandActivity brand = Robolectric.buildActivity(CompanyBrandActivity.class,
                CompanyBrandActivity.newIntent(RuntimeEnvironment.getApplication(), null, null)).setup().get();
        Screens.await(backend, "v1/index/getBrandList.json");
        Screens.until(() -> ((RecyclerView) brand.findViewById(R.id.company_brand_list)).getChildCount() > 1);
        brand.findViewById(R.id.right_txt).performClick();
        assertEquals("请选择至少一项主营品牌", Screens.toast());

        ((RecyclerView) brand.findViewById(R.id.company_brand_list)).getChildAt(1).performClick();
        brand.findViewById(R.id.right_txt).performClick();
        // The result carries the chosen ids and names as strings, here the single id "40".
        assertEquals("40", shadowOf(brand).getResultIntent().getStringExtra("brand_ids"));
        assertEquals("宝马", shadowOf(brand).getResultIntent().getStringExtra("brand_str"));
    }
}
