/*
 * Lets the user pick local photos from the device's albums, up to a set limit, and reports the
 * chosen paths. Loading clears the selection and reads the albums through PhotoUtil into a
 * slide-in album list. It then fills a three-column grid with the first album's paths, and tapping
 * an album rebuilds the grid from that album. Selected paths live in filelist, shared across album
 * switches and checked against choiceLmit when adding and on confirm. Confirm sends result_ok with
 * the paths; back sends result_cancel with null. While resumed, the global CImageView cache
 * settings are replaced and then restored on pause.
 */
package com.seltalia.fragment.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;

import entities.NotifyUpdateEntity;
import entities.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

import obj.CRecyclerAdapter;
import obj.CellView;

import system.DisplayScreen;

import utils.PhotoUtil;

import view.CImageView;
import view.CRecyclerView;
import view.CTextView;

/**
 * 
 * 本地相册
 * 
 */
public class PhotoGalleryFgm extends BaseFragment {

	public static final String PHOTOCOUNT = "photocount";
	public static final String PHOTO_PATHS = "photo_paths";
	public static final int REQUEST_CODE = 12*1000;
	/**
	 * Maximum number of selected paths. It stays 0 unless setChoiceLmit is called, and at 0 the
	 * size >= limit check refuses every selection.
	 */
	private int choiceLmit = 0;
	private CRecyclerView mLvPhotoes, mLvDirectory;
	private CTextView tvAmount;
	private List<PhotoDirectory> directoryList;
	private CRecyclerAdapter<PhotoDirectory> dirAdapter;
	private CRecyclerAdapter<String> photoAdapter;
	/**
	 * Selected paths in the order they were chosen. loadPhoto does not clear it, so picks from
	 * several albums add up; only a new load replaces it.
	 */
	private ArrayList<String> filelist;

	/**
	 * Global CImageView settings saved in onResume so that onPause can put them back.
	 */
	private int defaultCache = 0;
	private float defaltCacheClearRatio = 0f;

	public void setChoiceLmit(int limit) {
		choiceLmit = limit;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lyo_photo_grally_fgm);
		super.onCreate(savedInstanceState);
		try {
			initView();
			sendNotifyUpdateThis("notify_create");
			asyncLoadData();
		} catch (Exception ex) {
			throwEx(ex);
		}
	}

	/**
	 * Runs on the calling thread. With no albums the grid adapter is never built and the grid
	 * stays empty.
	 */
	private void asyncLoadData() {
		setLoading(true);
		filelist = new ArrayList<>();
		loadDirectoryList();
		if (directoryList.size() > 0) {
			mLvDirectory.setVisibility(View.GONE);
			loadPhoto(directoryList.get(0));
		}
		setLoading(false);
	}

	private void initView() {
		setTitle(getString(R.string.str_app_text33));
		mLvDirectory = (CRecyclerView) findViewById(R.id.lv_um_photo_directory);
		findViewById(R.id.btnChoice).setOnClickListener(clickListener);
		tvAmount = (CTextView) findViewById(R.id.tvAmount);
		mLvPhotoes = (CRecyclerView) findViewById(R.id.lv_um_photo);
		// Three columns per row.
		mLvPhotoes.setLayoutManager(new GridLayoutManager(YApplication.appContext, 3));
		mTvRightTxt.setText(getString(R.string.str_constant_confirm));
		mTvRightTxt.setVisibility(View.VISIBLE);
		mTvRightTxt.setOnClickListener(clickListener);
		mBtnLeft.setOnClickListener(clickListener);
	}

	private void initPhotoAdapter() {
		// The fast-fling threshold is four screen heights.
		mLvPhotoes.setFastVelocityY(DisplayScreen.screenHeight * 4.0F);
		mLvPhotoes.setScrollActionListener(new CRecyclerView.ScrollActionListener() {
			@Override
			public void onStopScroll(int from, int to) {
				// Cells bound during a scroll skip image loading, so after the scroll stops the
				// visible range is rebound with 4 extra items on each side, clamped to the list.
				// For example, with 100 items, from=10 and to=20 give 6 and 25, so 19 items are
				// refreshed. With from=2, from clamps to 0; with to=97, to becomes 100.
				from = from < 4 ? 0 : (from - 4);
				to = to + 1 < (photoAdapter.getItemCount() - 4) ? (to + 1 + 4)
						: photoAdapter.getItemCount();
				photoAdapter.notifyItemRangeChanged(from, (to - from));
			}
		});

		// A new adapter is built on every loadPhoto call, so switching albums replaces the grid
		// contents instead of appending to them.
		photoAdapter = new CRecyclerAdapter<String>(YApplication.appContext, R.layout.cell_photo_gallery) {
			@Override
			public void setData(final int position, final CellView cell) {
				final String path = photoAdapter.getItem(position);
				// Every bind starts from the placeholder background. The image and the choice
				// button appear only when the bitmap loads.
				cell.getView(R.id.civ_gallery_cell).setVisibility(View.GONE);
				cell.getView(R.id.btn_gallery_choice).setVisibility(View.GONE);
				cell.getView(R.id.iv_gallery_cell_bg).setVisibility(View.VISIBLE);
				// While scrolling, no load is started and CImageView.clearThread is called. The
				// cell keeps its placeholder until onStopScroll rebinds it.
				if (mLvPhotoes.isScrolling()) {
					CImageView.clearThread();
				} else {
					((CImageView) cell.getView(R.id.civ_gallery_cell))
							.setLoadImageCallback(new CImageView.LoadImageCallback() {
								@Override
								public void onBefore() {
								}

								@Override
								public void onSuccess(View v, Bitmap bm) {
									cell.getView(R.id.civ_gallery_cell).setVisibility(View.VISIBLE);
									cell.getView(R.id.btn_gallery_choice).setVisibility(
											View.VISIBLE);
									cell.getView(R.id.iv_gallery_cell_bg).setVisibility(View.GONE);
									cell.getView(R.id.civ_gallery_cell).setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													try {
														if (!hasOperateConflict()) {
															PhotoViewFgm fragment = new PhotoViewFgm();
															// The preview gets the whole album list and starts
															// at the tapped position.
															fragment.setPreviewList(photoAdapter
																	.getList());
															fragment.setType(PhotoViewFgm.Type.Disk);
															fragment.setHideTitle(true);
															fragment.setIndex(position);
															startFragmentActivity(fragment);
														}
													} catch (Exception ex) {
														throwEx(ex);
													}
												}
											});

									cell.getView(R.id.v_gallery_choice).setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													try {
														if (!hasOperateConflict()) {
															// filelist holds the selected state, so a fresh or
															// recycled cell's tag does not decide it.
															if (filelist.contains(path)) {
																v.setSelected(false);
																v.setTag(false);
																filelist.remove(path);
															} else {
																// The limit is checked before adding, so the list
																// never grows past choiceLmit here, and a toast
																// shows the limit.
																if (filelist.size() >= choiceLmit) {
																	makeShortToast(String.format(
																			getString(R.string.str_app_photo4),
																			"" + choiceLmit));
																	return;
																}
																v.setSelected(true);
																v.setTag(true);
																filelist.add(path);
															}
															// The label reads "N selected" with the current
															// count.
															tvAmount.setText("已选择" + filelist.size()
																	+ "张");
														}
													} catch (Exception ex) {
														throwEx(ex);
													}
												}
											});

									// Cells are recycled, so the choice button's selected state is
									// always set again from filelist rather than left from the
									// previous path.
									if (filelist.contains(path)) {
										cell.getView(R.id.btn_gallery_choice).setSelected(true);
									} else {
										cell.getView(R.id.btn_gallery_choice).setSelected(false);
									}
								}

								@Override
								public void onFail() {
								}
							});
					((CImageView) cell.getView(R.id.civ_gallery_cell))
							.loadLocalBitmap(path);
				}

			}
		};
		mLvPhotoes.setAdapter(photoAdapter);
	}

	private void loadPhoto(PhotoDirectory directory) {
		initPhotoAdapter();
		// Adds every path of the album, then refreshes the whole grid once.
		int count = directory.getPhotoes().size();
		for (int i = 0; i < count; i++) {
			photoAdapter.add(directory.getPhotoes().get(i));
		}
		photoAdapter.notifyDataSetChanged();
	}

	private void initPhotoDirectoryAdapter() {
		dirAdapter = new CRecyclerAdapter<PhotoDirectory>(YApplication.appContext,
				R.layout.cell_photo_directory) {
			@Override
			public void setData(int position, final CellView cell) {
				try {
					final PhotoDirectory entity = dirAdapter.getItem(position);
					((CTextView) cell.getView(R.id.tv_um_mygallery_list_title)).setText(entity
							.getDirectory());

					// The cover stays hidden until its bitmap loads. An album with no photos makes
					// get(0) throw, and the surrounding catch hands that to throwEx.
					cell.getView(R.id.civ_um_mygallery_list).setVisibility(View.GONE);
					((CImageView) cell.getView(R.id.civ_um_mygallery_list))
							.setLoadImageCallback(new CImageView.LoadImageCallback() {
								@Override
								public void onBefore() {
								}

								@Override
								public void onSuccess(View v, Bitmap bm) {
									cell.getView(R.id.civ_um_mygallery_list).setVisibility(
											View.VISIBLE);
								}

								@Override
								public void onFail() {
								}
							});
					((CImageView) cell.getView(R.id.civ_um_mygallery_list))
							.loadLocalBitmap(entity.getPhotoes().get(0));
					cell.getView(R.id.lyo_app_content).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if (!hasOperateConflict()) {
									// Rebuilds the grid from this album and hides the album list.
									// The current selections are kept.
									loadPhoto(entity);
									mLvDirectory.setVisibility(View.GONE);
								}
							} catch (Exception ex) {
								throwEx(ex);
							}
						}
					});
				} catch (Exception ex) {
					throwEx(ex);
				}
			}
		};
		mLvDirectory.setAdapter(dirAdapter);
	}

	private void loadDirectoryList() {
		// dirAdapter is created only when at least one album exists, so it stays null otherwise.
		directoryList = PhotoUtil.getAllPhotoDirectory(getActivity());
		if (directoryList.size() != 0) {
			initPhotoDirectoryAdapter();
			for (PhotoDirectory directory : directoryList) {
				dirAdapter.add(directory);
			}
			dirAdapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
					case R.id.tv_app_top_right_txt:// 确定
						if (!hasOperateConflict()) {
							// Confirm rejects an empty selection and a selection larger than
							// choiceLmit. In either case the fragment stays open.
							if (filelist.size() == 0) {
								makeShortSnackbar(getString(R.string.str_app_text34));
							} else if (filelist.size() > choiceLmit) {
								makeShortSnackbar(String.format(
										getString(R.string.str_app_photo4), "" + choiceLmit));
							} else {
								sendNotifyResult("result_ok", filelist);
								finish();
							}
						}
						break;
					case R.id.btn_app_top_left:
						if (!hasOperateConflict()) {
							// Cancel reports a null list.
							sendNotifyResult("result_cancel", null);
							finish();
						}
						break;
					case R.id.btnChoice:
						if (!hasOperateConflict() && mLvDirectory != null) {
							// Toggles the album list. When hiding, GONE is set only when the
							// slide-out animation ends, so the list stays visible while it
							// animates away.
							if (mLvDirectory.getVisibility() == View.GONE) {
								mLvDirectory.setVisibility(View.VISIBLE);
								mLvDirectory.startAnimation(AnimationUtils.loadAnimation(YApplication.appContext, R.anim.app_dialog_option_in));
							} else {
								Animation animation = AnimationUtils.loadAnimation(YApplication.appContext, R.anim.app_dialog_option_out);
								animation.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}
									@Override
									public void onAnimationEnd(Animation animation) {
										mLvDirectory.setVisibility(View.GONE);
									}
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
								});
								mLvDirectory.startAnimation(animation);
							}
						}
						break;
				}
			} catch (Exception ex) {
				throwEx(ex);
			}
		}
	};

	@Override
	public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
		try {
			super.onNotifyUpdate(notifyUpdateEntity);
			switch (notifyUpdateEntity.getNotifyTag()) {
				// Reloads everything, which also resets the selection to empty.
				case "notify_create":
					asyncLoadData();
					break;
			}
		} catch (Exception ex) {
			throwEx(ex);
		}
	}

	@TargetApi(14)
	@Override
	public void onTrimMemory(int level) {
		// Only delegates to the base class and releases nothing extra.
		super.onTrimMemory(level);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Saves the current global settings before raising the cache to 60 * 1000 = 60000 with a
		// 0.2 clear ratio for this grid.
		defaultCache = CImageView.getMaxCache();
		defaltCacheClearRatio = CImageView.getClearRatio();
		CImageView.setMaxCache(60 * 1000);
		CImageView.setClearRatio(0.2f);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Restores the saved values, so other screens get back the settings that were in place
		// before this one resumed.
		CImageView.setMaxCache(defaultCache);
		CImageView.setClearRatio(defaltCacheClearRatio);
	}

	@Override
	public void onDestroy() {
		// Only delegates to the base class.
		super.onDestroy();
	}

}
