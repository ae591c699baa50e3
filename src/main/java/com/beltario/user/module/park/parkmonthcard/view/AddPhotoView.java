/*
 * A compound view that shows a description above a grid of picked photos, in which one entry
 * flagged as the add-photo icon acts as the "add" tile. Tapping that tile starts a multi-photo
 * picker through the host activity given to setActivity, and the host must hand the result to
 * onAddPhotoActivityResult. That method decodes downscaled bitmaps, appends each photo's id and
 * path to two string lists and its entry to photoPojoList, then puts the add tile back if more
 * photos are allowed. Tapping a photo opens PictureOperationDialog, which can view all local
 * photos or delete the tapped one. photoPojoList is shared by the adapter, the tap handler and the
 * dialog, so a grid position indexes straight into it.
 */
package com.beltario.user.module.park.parkmonthcard.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.user.common.function.photo.activity.PhotoMultipleActivity;
import com.beltario.user.common.utils.image.ShowNetWorkOrLocalImageActivity;
import com.beltario.user.common.view.gridview.ScrollViewIncludeGridView;
import com.beltario.user.module.park.parkmonthcard.adapter.AddPhotoAdapter;
import com.beltario.user.module.park.parkmonthcard.pojo.MonthCardTransactPhotoPojo;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;
import com.valtano.alibaba.oss.OSSConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 照片的显示 */
public class AddPhotoView extends LinearLayout {

    private TextView tvDescription;

    private ScrollViewIncludeGridView gvPhoto;

    /**
     * Built on the first photo tap and reused after that; each later tap only updates its
     * position.
     */
    private PictureOperationDialog pictureOperationDialog;

    private AddPhotoAdapter addPhotoAdapter;
    /**
     * Backing list of the grid, holding photo entries and the add-tile entry; the adapter is given
     * this same list, so changes here show after notifyDataSetChanged.
     */
    private List<MonthCardTransactPhotoPojo> photoPojoList;

    private Context mContext;
    private Activity mActivity;
    /**
     * Default request code for the picker; setAddPhotoRequestCode can change it, and
     * onAddPhotoActivityResult ignores any result whose code does not match.
     */
    private static final int REQUEST_CODE_ADD_PHOTO = 1000;
    private static final int DEFAULT_MAX_PHOTO_NUM = 1;
    /**
     * No setter exists for this field, so the cap stays at the default of one photo.
     */
    private int maxPhotoNum = DEFAULT_MAX_PHOTO_NUM;

    /**
     * Passed to the picker. When true, the add tile is put back only while fewer than maxPhotoNum
     * entries remain; when false, it is always put back.
     */
    private boolean isLimitTotalPhotoNum = true;
    private int addPhotoRequestCode = REQUEST_CODE_ADD_PHOTO;

    public static String addPhotoIcon = "addPhotoIcon";
    /**
     * Local paths of the added photos, kept in the order they were added; the delete button
     * removes from it at the tapped grid position.
     */
    private List<String> photoPathList;

    /**
     * Ids the picker returned for each added photo, in the same order as photoPathList;
     * getPhotoIdList hands out this live list.
     */
    private List<String> photoIdList;

    public AddPhotoView(Context context) {
        this(context, null);
    }

    public AddPhotoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        photoPathList = new ArrayList<String>();
        photoPojoList = new ArrayList<MonthCardTransactPhotoPojo>();
        photoIdList = new ArrayList<String>();

        // Inflating with a null parent means the root's XML layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_photo, null);
        addView(view);
        // initView must run before initData, because initData may call setDescription, which needs
        // tvDescription to be set.
        initView(view);
        initData(context, attrs, defStyleAttr);
    }

    private void initView(View view) {
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        gvPhoto = (ScrollViewIncludeGridView) view.findViewById(R.id.gv_photo);

        // The grid starts with a single add-tile entry, so an empty view still offers a tile to
        // tap.
        MonthCardTransactPhotoPojo pojo = new MonthCardTransactPhotoPojo();
        pojo.setAddPhotoIcon(true);
        photoPojoList.add(pojo);
        addPhotoAdapter = new AddPhotoAdapter(mContext, photoPojoList);
        gvPhoto.setAdapter(addPhotoAdapter);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int count = photoPojoList.size();
                if (photoPojoList.get(position).isAddPhotoIcon()) {
                    // The count passed on is the number of photos already chosen; for example, two
                    // photos plus the tile give a size of 3, so 2 is passed.
                    addPhoto(count - 1);// 因为有一个添加照片的图标，所以要减1
                } else {
                    checkPhoto(position);
                }
            }
        });
    }

    private void initData(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AddPhotoView, defStyleAttr, 0);
        // getIndexCount covers only the attributes actually set in XML, so an unset description
        // leaves the text view as inflated.
        int count = ta.getIndexCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                int index = ta.getIndex(i);
                switch (index) {
                // The photoDescription attribute sets the description text.
                case R.styleable.AddPhotoView_photoDescription:
                    String title = ta.getString(index);
                    setDescription(title);
                    break;
                }
            }
        }
        ta.recycle();
    }

    /**
     * Must be called before any tap. Without it addPhoto only logs and returns, and checkPhoto
     * calls isFinishing on this field.
     */
    public void setActivity(NewVolleyBaseActivity activity) {
        this.mActivity = activity;
    }

    public void setAddPhotoRequestCode(int addPhotoRequestCode) {
        this.addPhotoRequestCode = addPhotoRequestCode;
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    public void setLimitTotalPhotoNum(boolean limitTotalPhotoNum) {
        isLimitTotalPhotoNum = limitTotalPhotoNum;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller also change this
     * view's state.
     */
    public List<String> getPhotoIdList() {
        if (photoIdList == null){
            photoIdList = new ArrayList<String>();
        }
        return photoIdList;
    }

    public List<MonthCardTransactPhotoPojo> getPhotoPojoList() {
        if (photoPojoList == null) {
            photoPojoList = new ArrayList<MonthCardTransactPhotoPojo>();
        }
        return photoPojoList;
    }

    /**
     * An empty list gets a placeholder so the grid still offers the add tile, and clears the ids
     * and paths; the passed list itself is modified. The passed list becomes photoPojoList, so
     * taps index the photos the grid shows.
     */
    public void update(List<MonthCardTransactPhotoPojo> monthCardTransactPhotoPojo) {
        if (monthCardTransactPhotoPojo != null) {
            // From here on, the caller's list is the one that taps, the dialog and later results
            // read and modify.
            photoPojoList = monthCardTransactPhotoPojo;
            if (monthCardTransactPhotoPojo.size() == 0) {
                // An emptied list drops the ids and paths too, so no removed photo is sent later.
                photoIdList.clear();
                photoPathList.clear();
                MonthCardTransactPhotoPojo pojo = new MonthCardTransactPhotoPojo();
                pojo.setAddPhotoIcon(true);
                monthCardTransactPhotoPojo.add(pojo);
            }
            addPhotoAdapter.setList(monthCardTransactPhotoPojo);
            addPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * size is how many photos are already chosen. The picker also receives the upload directory,
     * the cap and the limit flag, and its result goes to the host activity under
     * addPhotoRequestCode.
     */
    private void addPhoto(int size) {
        if (mActivity == null) {
            LogSystemUtil.i("mActivity为空");
            return;
        }

        Intent intent = new Intent(mContext, PhotoMultipleActivity.class);
        intent.putExtra("ossFileDir", OSSConfig.getParkObject());
        intent.putExtra("size", size);
        intent.putExtra("photonums", maxPhotoNum);
        intent.putExtra("isLimitTotalPhotoNum", isLimitTotalPhotoNum);
        mActivity.startActivityForResult(intent, addPhotoRequestCode);
    }

    private void checkPhoto(int position) {
        if (pictureOperationDialog == null) {
            pictureOperationDialog = new PictureOperationDialog(mContext, R.style.SelectDialog, position);
        }
        // The dialog is not shown again while it is already visible, or once the host activity is
        // finishing.
        if (!pictureOperationDialog.isShowing() && !mActivity.isFinishing()) {
            pictureOperationDialog.setClickPosition(position);
            pictureOperationDialog.show();
        }
    }

    public void onAddPhotoActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code, or with no data, leave the grid unchanged.
        if (requestCode == addPhotoRequestCode) {
            if (data == null) {
                return;
            }
        } else {
            return;
        }

        // The add tile is removed first, so new photos append after the existing ones and the tile
        // can be put back at the end.
        removeAddPhotoIcon();

        List<String> smallPathlist = (List<String>)
                data.getExtras().getSerializable("samllPath");
        // Ids are read by the same position as paths, so this list must hold at least as many
        // entries as the path list.
        List<String> imageIdList = (List<String>) data.getExtras().getSerializable("imageId");
        FileInputStream is = null;
        if (smallPathlist != null && smallPathlist.size() > 0) {
            for (int i = 0; i < smallPathlist.size(); i++) {
                try {
                    is = new FileInputStream(smallPathlist.get(i));
                    MonthCardTransactPhotoPojo pojo = new MonthCardTransactPhotoPojo();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    int idx = 2;
                    // An inSampleSize of 4 scales each side to a quarter, which leaves one
                    // sixteenth of the pixels; for example, a 4000x3000 file decodes to 1000x750.
                    // RGB_565 stores two bytes per pixel.
                    opt.inSampleSize = idx * idx;
                    opt.inJustDecodeBounds = false;
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inDither = true;
                    Bitmap b = BitmapFactory.decodeStream(is, null, opt);
                    pojo.setAddPhotoIcon(false);
                    pojo.setBitmap(b);
                    pojo.setPhotoPath(smallPathlist.get(i));
                    photoIdList.add(imageIdList.get(i));
                    photoPathList.add(smallPathlist.get(i));
                    photoPojoList.add(pojo);
                } catch (Exception e) {
                    // A file that fails to open or decode is skipped, with its id and path, and the
                    // loop goes on to the next path.
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // With a cap of one photo and one photo added, the size is 1, which is not below 1, so no
        // tile is added; with the limit off, the tile always returns.
        if (!isLimitTotalPhotoNum) {
            addPhotoIcon();
        } else {
            if (photoPojoList.size() < maxPhotoNum) {// 用户还可以继续添加图片的情况下添加+图标
                addPhotoIcon();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the first add-tile entry found is removed; the loop breaks right after the removal, so
     * the shifted index is never used.
     */
    private void removeAddPhotoIcon() {
        if (photoPojoList != null && photoPojoList.size() > 0) {

            for (int i = 0; i < photoPojoList.size(); i++) {
                if (photoPojoList.get(i).isAddPhotoIcon()) {
                    photoPojoList.remove(photoPojoList.get(i));
                    break;
                }
            }
        }
    }

    private void addPhotoIcon() {
        MonthCardTransactPhotoPojo pojo = new MonthCardTransactPhotoPojo();
        pojo.setAddPhotoIcon(true);
        // The null branch creates the list, so the tile is always added to a list.
        if (photoPojoList == null) {
            photoPojoList = new ArrayList<MonthCardTransactPhotoPojo>();
            photoPojoList.add(pojo);
        } else {
            photoPojoList.add(pojo);
        }
    }

    private void notifyDataSetChanged() {
        addPhotoAdapter.setList(photoPojoList);
        addPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Options dialog for a tapped photo. It works directly on the outer view's three lists, with
     * clickPosition as the shared index.
     */
    public class PictureOperationDialog extends Dialog {
        TextView btnShow;
        TextView btnDelete;
        TextView btnCancel;
        int clickPosition;

        public PictureOperationDialog(Context context, int theme, int position) {
            super(context, theme);
            clickPosition = position;
        }

        public void setClickPosition(int position) {
            this.clickPosition = position;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.dialog_sugesstion);
            btnShow = (TextView) findViewById(R.id.show);
            btnShow.setText(R.string.str_view_picture);
            btnShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ShowNetWorkOrLocalImageActivity.class);
                    List<String> urlList = new ArrayList<String>();
                    // Collects every entry that has a non-empty path, so add-tile entries built in
                    // this file, which never get a path, are left out of the viewer.
                    for (int i = 0; i < photoPojoList.size(); i++) {
                        MonthCardTransactPhotoPojo photoPojo = photoPojoList.get(i);
                        if (StringUtil.isNotEmpty(photoPojo.getPhotoPath())) {
                            urlList.add(photoPojo.getPhotoPath());
                        }
                    }
                    String[] urlArray = new String[urlList.size()];
                    for (int i = 0; i < urlList.size(); i++) {
                        urlArray[i] = urlList.get(i);
                    }
                    intent.putExtra("urls", urlArray);// 需要在activity中替换的url数组
                    intent.putExtra("key_show_image_type", "type_local_image");
                    // The tapped entry's path tells the viewer which image to show first among the
                    // urls.
                    intent.putExtra("nowImage", photoPojoList.get(clickPosition).getPhotoPath());// 当前显示的图片路径
                    pictureOperationDialog.dismiss();
                    mContext.startActivity(intent);
                }
            });
            btnDelete = (TextView) findViewById(R.id.delet);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same position is removed from each list. Each removal is bounds-checked
                    // on its own because photoPojoList can also hold the add tile, so the lists
                    // may differ in length.
                    if (photoIdList != null) {
                        if (clickPosition < photoIdList.size()) {
                            photoIdList.remove(clickPosition);
                        }
                    }
                    if (photoPathList != null) {
                        if (clickPosition < photoPathList.size()) {
                            photoPathList.remove(clickPosition);
                        }
                    }
                    if (photoPojoList != null) {
                        if (clickPosition < photoPojoList.size()) {
                            Bitmap bitmap = photoPojoList.get(clickPosition).getBitmap();
                            photoPojoList.remove(clickPosition);

                            // The bitmap is recycled only after its entry has left the list, so
                            // the grid will not draw it again after the refresh below.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }

                    // An add tile is put back only when no entry is left, so the grid is never
                    // empty.
                    MonthCardTransactPhotoPojo pojo = new MonthCardTransactPhotoPojo();
                    pojo.setAddPhotoIcon(true);
                    if (photoPojoList == null) {
                        photoPojoList = new ArrayList<MonthCardTransactPhotoPojo>();
                        photoPojoList.add(pojo);
                    } else {
                        if (photoPojoList.size() == 0) {
                            photoPojoList.add(pojo);
                        }
                    }
                    notifyDataSetChanged();
                    pictureOperationDialog.dismiss();
                }
            });

            btnDelete.setText(R.string.delete);
            btnCancel = (TextView) findViewById(R.id.cancle);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pictureOperationDialog.dismiss();
                }
            });

        }
    }

}
