/*
 * Lets the user dress up the screen with one frame image and movable elements, capture it as a
 * screenshot, then preview it, save it to the gallery or share it to WeChat with a QR watermark.
 * Clicks on the six buttons arrive in onClick. Picks from the lazily built DressSelectView come
 * back through onItemClick, which either sets the frame image or adds an element to dressUpView.
 * takePhoto stores the capture in photoBitmap, which the preview, savePhoto and sharePhoto all
 * read and resetPreview recycles. Capture, save and share do nothing unless the view was created
 * with an Activity context.
 */
package com.pelraria.busniess.takephoto.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.share.WeChatSharer;
import com.pelraria.business.share.ShareImageParams;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.wechat.WeChatHelper;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.takephoto.bean.DressBean;
import com.pelraria.busniess.takephoto.invite.InviteUtils;
import com.pelraria.busniess.takephoto.image.BitmapWatermark;
import com.pelraria.busniess.takephoto.image.PhotoSaver;
import com.pelraria.busniess.takephoto.image.QrCodeUtils;
import com.pelraria.busniess.takephoto.view.adapter.DressAdapter;
import com.pelraria.busniess.takephoto.view.widget.DressElementView;
import com.pelraria.busniess.takephoto.view.widget.DressSelectView;
import com.pelraria.busniess.takephoto.view.widget.DressUpView;
import com.xyz.rundog.R;

import java.io.File;

public class DogTakePhotoView extends FrameLayout implements View.OnClickListener, DressAdapter.OnItemClickListener {
    /**
     * Receives onClose from the close button. It stays null until setTakePhotoViewClickLisenter is
     * called, and while it is null the close button only plays its sound.
     */
    private TakePhotoListener listener;
    private Context context;
    private DressUpView dressUpView;
    private ImageView closeButton;
    private ImageView dressButton;
    private ImageView takePhotoButton;
    private ImageView frameImage;
    private ImageView previewImage;
    private ImageView backButton;
    private ImageView saveButton;
    private ImageView shareButton;
    private FrameLayout bottomSheetContainer;
    private RelativeLayout funcLayout;
    private RelativeLayout previewLayout;
    private DressSelectView dressSelectView;
    /**
     * Latest screenshot from takePhoto. It is shown in the preview, written out by savePhoto and
     * used as the base of the share image by sharePhoto, and resetPreview recycles it when the
     * user goes back.
     */
    private Bitmap photoBitmap;

    public DogTakePhotoView(Context context) {
        this(context, null);
    }

    public DogTakePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs once for every way the view is
     * created.
     */
    public DogTakePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates take_photo_view with this view as parent and routes all six buttons to onClick. A
     * missing id in that layout makes findViewById return null, and the setOnClickListener call on
     * it then throws.
     */
    private void initViews() {
        inflate(context, R.layout.take_photo_view, this);
        dressUpView = findViewById(R.id.dl_view_container);
        closeButton = findViewById(R.id.img_close);
        dressButton = findViewById(R.id.img_dress);
        takePhotoButton = findViewById(R.id.img_takephoto);
        bottomSheetContainer = findViewById(R.id.bottom_sheet_container);
        frameImage = findViewById(R.id.img_frame);
        previewImage = findViewById(R.id.img_preview);
        backButton = findViewById(R.id.img_back);
        saveButton = findViewById(R.id.img_save);
        shareButton = findViewById(R.id.img_share);
        funcLayout = findViewById(R.id.rl_func_view);
        previewLayout = findViewById(R.id.rl_preview);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dressButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                resetPreview();
                break;
            case R.id.img_close:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                // The frame and elements are cleared only when a listener is set, right after it
                // is told to close.
                if (listener != null) {
                    listener.onClose();
                    hideFrame();
                }
                break;
            case R.id.img_dress:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                showDressSelect();
                EventReporter.report("2010303", "entry", "", "", "", "click");
                break;
            case R.id.img_save:
                EventReporter.report("2010309", "entry", "", "", "", "click");
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                savePhoto();
                break;
            case R.id.img_share:
                EventReporter.report("2010313", "entry", "", "", "", "click");
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                sharePhoto();
                break;
            case R.id.img_takephoto:
                SoundPlayer.getInstance().playSound(R.raw.dog_take_photo);
                takePhoto();
                EventReporter.report("2010302", "entry", "", "", "", "click");
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        // The screenshot and the Activity cast need an Activity context; with any other context
        // the tap does nothing.
        if (!(context instanceof Activity)) return;

        // 隐藏UI
        funcLayout.setVisibility(GONE);
        // The take-photo button stays hidden after a non-empty capture. Only resetPreview makes it
        // visible again then.
        takePhotoButton.setVisibility(GONE);
        // Clears element selection so the capture is taken with no element selected.
        dressUpView.deselectAll();
        // 截屏
        photoBitmap = PhotoSaver.captureScreen((Activity) context);
        // 截屏显示
        if (!PhotoSaver.isBitmapEmpty(photoBitmap)) {
            // The preview appears only for a non-empty capture. If the capture is empty, no
            // preview is shown and the take-photo button comes back.
            previewLayout.setVisibility(VISIBLE);
            previewImage.setImageBitmap(photoBitmap);
            EventReporter.report("2010308", "page", "", "", "", "show");
        } else {
            takePhotoButton.setVisibility(VISIBLE);
        }

        // 显示UI
        funcLayout.setVisibility(VISIBLE);
    }

    private void hideFrame() {
        frameImage.setVisibility(GONE);
        dressUpView.removeAllViews();
    }

    /**
     * Detaches the bitmap from the ImageView before recycling it, so the preview no longer draws a
     * recycled bitmap.
     */
    private void resetPreview() {
        previewLayout.setVisibility(GONE);
        takePhotoButton.setVisibility(VISIBLE);
        previewImage.setImageBitmap(null);
        recycleBitmap(photoBitmap);
    }

    /**
     * The picker is built once and reused. Clearing the container first keeps it the only child
     * and detaches it from its old parent, since addView on a view that still has a parent throws.
     */
    private void showDressSelect() {
        if (dressSelectView == null) {
            dressSelectView = new DressSelectView(context);
            dressSelectView.setOnItemClickListener(this);
        }
        bottomSheetContainer.removeAllViews();
        bottomSheetContainer.addView(dressSelectView);
        dressSelectView.expand();
    }

    private void savePhoto() {
        if (!(context instanceof Activity)) return;

        // Writes the last capture to the gallery and reports the outcome with a toast.
        PhotoSaver.saveToGallery((Activity) context,
                photoBitmap,
                new PhotoSaver.SaveCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.show("保存成功");
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.show("保存失败");
                    }
                });
    }

    /**
     * Runs four steps through nested callbacks: fetch the invite link, render it as a 65 dp QR
     * code with the walk icon in its center, draw that code and a 10 dp caption onto photoBitmap,
     * then write the result to a file and hand it to WeChat.
     */
    private void sharePhoto() {
        if (!(context instanceof Activity)) return;

        // 获取链接
        InviteUtils.fetchInviteLink(context,
                new InviteUtils.InviteCallback() {
                    @Override
                    public void onLinkReady(String url) {
                        // 生成二维码
                        final Bitmap centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_walk);
                        final Bitmap qrcodeBitmap = QrCodeUtils.createQrCode(url,
                                DensityUtils.dp2px(65),
                                DensityUtils.dp2px(65),
                                centerBitmap,
                                1);

                        // 生成水印图片
                        final Bitmap shareBitmap = BitmapWatermark.drawWatermark(qrcodeBitmap,
                                photoBitmap,
                                "扫我立即领养",
                                DensityUtils.dp2px(10),
                                Color.parseColor("#92400E"),
                                false);

                        // 保存分享图片
                        PhotoSaver.shareToFile((Activity) context,
                                shareBitmap,
                                new PhotoSaver.ShareCallback() {
                                    @Override
                                    public void onSuccess(File file) {
                                        // Sharing and task reporting happen only when WeChat is
                                        // installed and storage is mounted. Both callbacks recycle
                                        // the three bitmaps made for this share, while photoBitmap
                                        // is left for further saves or shares.
                                        if (checkShareAvailable()) {
                                            shareToWeChat(shareBitmap, file);
                                            InviteUtils.reportTask();
                                        }

                                        recycleBitmap(centerBitmap);
                                        recycleBitmap(qrcodeBitmap);
                                        recycleBitmap(shareBitmap);
                                    }

                                    @Override
                                    public void onFailure() {
                                        ToastUtils.show(R.string.share_fail);

                                        recycleBitmap(centerBitmap);
                                        recycleBitmap(qrcodeBitmap);
                                        recycleBitmap(shareBitmap);
                                    }
                                });
                    }
                });
    }

    @Override
    public void onItemClick(int position, DressBean dress) {
        // 处理点击事件逻辑
        if (dress == null) {
            return;
        }
        if (dress.getDressType() == 0) {
            //点击相框
            EventReporter.report("2010305", "entry", "", "", dress.getId(), "click");
            frameImage.setImageResource(dress.getOriLocalResId());
            frameImage.setVisibility(VISIBLE);
        } else {
            //点击装饰
            if (dress.getDressType() == 1) {
                EventReporter.report("2010306", "entry", "", "", dress.getId(), "click");
            } else if (dress.getDressType() == 2) {
                EventReporter.report("2010307", "entry", "", "", dress.getId(), "click");
            }
            DressElementView dressElementView = new DressElementView(context);
            dressElementView.setDressBean(dress);
            dressUpView.addElement(dressElementView);
        }
    }

    /**
     * Passes both the saved file and the composed bitmap and asks for the file to be media-scanned
     * before sharing to WeChat.
     */
    private void shareToWeChat(Bitmap iconBitmap, File shareFile) {
        WeChatSharer weChatSharer = new WeChatSharer();
        ShareImageParams shareParams = new ShareImageParams();
        shareParams.setFile(shareFile);
        shareParams.setBitmap(iconBitmap);
        shareParams.setType(ShareImageParams.TYPE_IMAGE);
        shareParams.setScanMedia(true);
        weChatSharer.share(context, shareParams, WeChatSharer.PLATFORM_WECHAT);
    }

    //检查是否分享可用
    private boolean checkShareAvailable() {
        int canSend = 0;
        if (WeChatHelper.getInstance(context).isWeChatInstalled()) {
            canSend += 1;
        } else {
            ToastUtils.show(R.string.no_install_weixin);
        }
        if (canSend == 0 || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Skips null and already recycled bitmaps, so the same bitmap can be passed in more than once.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public interface TakePhotoListener {
        void onClose();
    }

    /**
     * Replaces any earlier listener; passing null turns close handling off.
     */
    public void setTakePhotoViewClickLisenter(TakePhotoListener lisenter) {
        this.listener = lisenter;
    }
}
