/*
 * Hosts the car-source screens (auth, list, filter, move) as fragments and switches between them
 * by string tag. onReload picks the first screen: auth if the user's profile is incomplete,
 * otherwise move or list depending on the server's isMoving reply. switchFragment sets the
 * toolbar, then builds a transaction through prepareTransaction, which hides or removes the
 * outgoing fragment. It then shows or adds the target, and records the tag in currentTag.
 * fragmentCache keeps one instance per tag, so the list fragment given to the presenter is the one
 * later shown. The filter fragment slides into a cover container above a fading shadow.
 */
package com.lorrenix.bentley.source.activity.source;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.contract.SourceContract;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.fragment.SourceFilterFragment;
import com.lorrenix.bentley.source.fragment.SourceListAuthFragment;
import com.lorrenix.bentley.source.fragment.SourceListFragment;
import com.lorrenix.bentley.source.fragment.SourceMoveFragment;
import com.lorrenix.bentley.source.view.FilterDialog;

import java.util.HashMap;

import rx.Subscription;

/**
 * 车源管理界面
 */
public class SourceManagerActivity extends AbsActivity {


	/**
	 * Maps each tag to a single fragment instance that is reused across switches.
	 */
	private HashMap<String, Fragment> fragmentCache = new HashMap<>();
	/**
	 * Starts empty, so the first switchFragment call never matches it and always runs a
	 * transaction.
	 */
	private String currentTag = "";

	private FilterDialog filterDialog;
	private SourceManagerPresenter presenter;

	private View shadowView;

	@Override
	protected int getLayoutId() {
		return R.layout.source_activity_source_manager;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		setToolbarTitle("车源管理");

		initShadow();
		initPresenter();

		onReload();
	}

	@Override
	protected void onReload() {
		super.onReload();

		// With an incomplete profile the auth fragment is shown directly, without a server
		// request.
		if (SessionHolder.getUser().isPersonInfoComplete()) {
			showProgress();

			Subscription subscription = CarApiProvider.getCarApi().isMoving(new DeviceParams())
					.compose(RequestTransformer.bind(this, createCallback()))
					.subscribe(mode -> {
						showContent();

						// A null mode or 1 selects the move fragment; any other value, e.g. 0,
						// selects the list.
						if (mode == null || mode.intValue() == 1) {
							showFragment("fragment_tag_move");
						} else {
							showFragment("fragment_tag_list");
						}
					});
			addSubscription(subscription);
		} else {
			showFragment("fragment_tag_auth");
		}
	}

	/**
	 * Does nothing and skips the super call, so no fragment or view state goes into the bundle.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initShadow() {
		shadowView = findView(R.id.a_s_m_shadow);
	}

	private void initPresenter() {
		// Creates and caches the list fragment before any switch, so a later switch to the list
		// shows this same instance the presenter is bound to.
		SourceContract.SourceFormView listView = getOrCreateFragment("fragment_tag_list");
		presenter = new SourceManagerPresenter(listView, createFilterDialog());
		presenter.setActivity(this);
	}

	/**
	 * Keeps the dialog in filterDialog for showFilterDialog and also returns it as the presenter's
	 * second view.
	 */
	private SourceContract.SourceListView createFilterDialog() {
		filterDialog = new FilterDialog(this);
		return filterDialog;
	}

	/**
	 * The list tags show the toolbar with the filter entry, which opens the filter dialog.
	 */
	private void showFilterToolbar() {
		showToolbar();
		setRightText("筛选", v -> showFilterDialog());
	}

	public void showFragment(String switchTag) {
		switchFragment(switchTag, false);
	}

	/**
	 * Does nothing until the dialog exists; otherwise it pins the window to the top-left and moves
	 * it 88dp down before showing it.
	 */
	public void showFilterDialog() {
		if (filterDialog != null) {

			Window dialogWindow = filterDialog.getWindow();
			if (dialogWindow != null) {
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();

				dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
				lp.y = DensityUtils.dpToPx(88);

				dialogWindow.setAttributes(lp);
			}

			filterDialog.show();
		}
	}

	/**
	 * The toolbar is updated on every call, with auth and move hiding it; the transaction runs
	 * only when the tag differs from currentTag, so repeating the current tag just refreshes the
	 * toolbar.
	 */
	public void switchFragment(String switchTag, boolean removeList) {
		if (!TextUtils.isEmpty(switchTag)) {
			if ("fragment_tag_auth".equals(switchTag)
					|| "fragment_tag_move".equals(switchTag)) {
				hideToolbarFor();

			} else {
				showFilterToolbar();
			}

			if (!switchTag.equals(currentTag)) {
				// getOrCreateFragment throws on an unknown tag instead of returning null.
				if (getOrCreateFragment(switchTag) != null) {
					// 切换 Fragment
					FragmentTransaction transaction = prepareTransaction(null, switchTag, removeList);

					// 如果切换的 Fragment 是筛选 Fragment, 播放动画和显示阴影
					if ("fragment_tag_filter".equals(switchTag)) {
						transaction.setCustomAnimations(R.anim.in_from_right_300, 0);
						animateShadow(true);
					}

					// hasFragment asks the FragmentManager, so a fragment added earlier and hidden
					// is shown again; otherwise it is added under its tag, with filter going to
					// the cover container.
					if (hasFragment(switchTag)) {
						transaction.show(getOrCreateFragment(switchTag));
					} else {
						transaction.add(containerId("fragment_tag_filter".equals(switchTag)), getOrCreateFragment(switchTag), switchTag);
					}
					// commitAllowingStateLoss lets a switch commit even after state saving, e.g.
					// when the isMoving reply arrives late.
					transaction.commitAllowingStateLoss();

					// currentTag changes only after commit, because prepareTransaction needs the
					// outgoing tag.
					currentTag = switchTag;
				}

			}
		}

	}

	/**
	 * With removeList true the outgoing fragment is removed instead of hidden; since the cache
	 * keeps the instance, a later switch adds that same object again.
	 */
	public void showListFragment() {
		switchFragment("fragment_tag_list", true);
	}

	/**
	 * A null transaction starts a new one. Going from list to filter keeps the list visible under
	 * the cover. Going from filter to list animates the filter out and fades the shadow. Any other
	 * pair hides or removes the outgoing fragment with no animation.
	 */
	private FragmentTransaction prepareTransaction(FragmentTransaction transaction, String newTag, boolean removeList) {
		boolean hideCurrent = false;

		if (transaction == null) {
			transaction = getSupportFragmentManager().beginTransaction();
		}

		if ("fragment_tag_filter".equals(newTag) && "fragment_tag_list".equals(currentTag)) {
			// 切换 Fragment
			transaction.setCustomAnimations(R.anim.in_from_right_300, 0);

			// 如果切换的 Fragment 是 筛选 fragment, 播放动画和显示阴影
			animateShadow(true);

		} else if ("fragment_tag_list".equals(newTag) && "fragment_tag_filter".equals(currentTag)) {
			// 切换 Fragment
			transaction.setCustomAnimations(0, R.anim.out_from_right_300);

			// 如果切换的 Fragment 是 列表 fragment，播放动画和隐藏阴影
			animateShadow(false);
			hideCurrent = true;
		} else {
			hideCurrent = true;
		}


		if (hideCurrent) {
			// Returns null when nothing was added under currentTag, such as on the first switch,
			// and then nothing is hidden.
			Fragment current = getSupportFragmentManager().findFragmentByTag(currentTag);
			if (current != null) {
				if (removeList) {
					transaction.remove(current);
				} else {
					transaction.hide(current);
				}
			}
		}

		return transaction;
	}

	private boolean hasFragment(String tag) {
		return !TextUtils.isEmpty(tag) && getSupportFragmentManager().findFragmentByTag(tag) != null;
	}

	@NonNull
	private <T> T getOrCreateFragment(@NonNull String fragmentTag) {

		if (TextUtils.isEmpty(fragmentTag)) {
			throw new IllegalArgumentException("fragmentTag 参数不能为空");
		}

		Fragment target = null;

		// A cached tag returns the existing instance without checking the switch below.
		if (fragmentCache.containsKey(fragmentTag)) {
			target = fragmentCache.get(fragmentTag);
		} else {
			switch (fragmentTag) {
				case "fragment_tag_auth":
					target = new SourceListAuthFragment();
					break;
				case "fragment_tag_list":
					target = new SourceListFragment();
					break;
				case "fragment_tag_filter":
					target = new SourceFilterFragment();
					break;
				case "fragment_tag_move":
					target = new SourceMoveFragment();
					break;
			}
		}

		if (target == null) {
			throw new IllegalArgumentException("fragmentTag 参数不正确");
		}

		// Because T is erased, this cast does no type check; a mismatch shows up as a
		// ClassCastException where the caller assigns the result.
		try {
			fragmentCache.put(fragmentTag, target);
			//noinspection unchecked
			return (T) target;
		} catch (Exception e) {
			throw new IllegalArgumentException("getFragment 类型转换出错，fragmentTag：" + fragmentTag);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the activity from auth, move or list; from any other tag, such as filter, it
		// returns to the list.
		if ("fragment_tag_auth".equals(currentTag)
				|| "fragment_tag_move".equals(currentTag)) {
			this.finish();
		} else {
			if (!currentTag.equals("fragment_tag_list")) {
				showFragment("fragment_tag_list");
			} else {
				this.finish();
			}
		}
	}

	private int containerId(boolean filter) {
		return filter ? R.id.a_s_m_cover_fragment_container : R.id.a_s_m_main_fragment_container;
	}

	/**
	 * Showing makes the shadow visible when the fade starts and raises alpha 0 to 1 over 300 ms;
	 * hiding fades 1 to 0 and sets GONE only when the fade ends.
	 */
	private void animateShadow(boolean show) {
		if (show) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(shadowView, "alpha", 0, 1.0f);
			animator.setDuration(300);

			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					shadowView.setVisibility(View.VISIBLE);
				}
			});

			animator.start();
		} else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(shadowView, "alpha", 1.0f, 0);
			animator.setDuration(300);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					shadowView.setVisibility(View.GONE);
				}
			});

			animator.start();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not left attached to the
		// finishing activity.
		if (filterDialog != null) {
			filterDialog.dismiss();
		}
		super.onDestroy();
		if (presenter != null) {
			presenter.release();
			presenter = null;
		}
	}
}
