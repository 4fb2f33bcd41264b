/*
 * Shows one contact that arrives in the launching intent under the extra key_contact: its name,
 * organization, starred state and a list of its numbers, each of which can start a call. initViews
 * binds the views, reads the contact, and wires the toolbar, the number list and the star button.
 * onResume reloads the contact and redraws the views each time the screen returns. The toolbar's
 * more button opens a bottom sheet whose edit, delete and dismiss callbacks lead to the system
 * contact editor, ContactHelper deletion and a redraw.
 */
package free.call.india.phone.calling.global.main.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.view.ActivityTopToolBar;
import com.like.LikeButton;

import dialog.BaseDialog;
import dialog.SingleTitleDialog;

import java.util.ArrayList;
import java.util.List;

import listener.LikeListener;

import org.pjsip.pjsua2.app.R;

import app.call.PhoneUtils;
import log.Logger;
import toast.ToastUtils;
import ui.BaseCallActivity;

public class ContactDetailActivity extends BaseCallActivity {

    @BindView(R.id.activity_top_tool_bar)
    protected ActivityTopToolBar activityTopToolBar;
    @BindView(R.id.tv_contact_name)
    protected TextView tvContactName;
    @BindView(R.id.tv_contact_company_name)
    protected TextView tvContactCompanyName;
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @BindView(R.id.start_btn)
    protected LikeButton starButton;
    /**
     * Adapter over the numbers field. refreshContactViews refills that same list in place and
     * notifies the adapter, so the list object must never be replaced.
     */
    private NumberListAdapter numberAdapter;

    private PhoneContact contact;
    private List<String> numbers = new ArrayList<>();
    private boolean stateSaved;

    /**
     * Used by the dialog from confirmDelete. A positive answer deletes the contact, returns
     * RESULT_OK to the caller and closes the screen; a negative answer changes nothing.
     */
    private final BaseDialog.ActionListener deleteListener = new BaseDialog.ActionListener() {
        @Override
        public void onPositive() {
            contact.delete();
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onNegative() {
        }
    };

    /**
     * Reloads the contact before reading it, so edits made in the system editor show up when the
     * screen resumes or the menu sheet closes. The log line reads the starred flag before that
     * reload.
     */
    private void refreshContactViews() {
        Logger.e("刷新contact显示... isLike = " + contact.getStarred());
        contact.refresh();

        // Adds a space and the last name only when a last name exists; for example Ann with an
        // empty last name gives Ann, and Ann with Lee gives Ann Lee.
        String name = contact.getFirstName() + (TextUtils.isEmpty(contact.getLastName()) ? "" : " " + contact.getLastName());
        tvContactName.setText(name);

        // Only a starred value of 1 marks the button liked; any other value shows it unliked.
        if(contact.getStarred() == 1){
            starButton.setLiked(true);
        }else{
            starButton.setLiked(false);
        }

        tvContactCompanyName.setText(contact.getOrganization());

        List<String> numbers = contact.getNumbersOrAddresses();
        // When the contact returns null numbers, the previous list is kept rather than cleared,
        // and the adapter is still notified.
        if (numbers != null) {
            this.numbers.clear();
            this.numbers.addAll(numbers);
        }

        numberAdapter.notifyDataSetChanged();
    }

    public void confirmDelete() {
        BaseDialog dialog = new SingleTitleDialog(this, getString(R.string.contact_delete_msg, contact.getFullName()));
        dialog.setListener(deleteListener);
        dialog.show();
    }

    void setStarred(boolean starred) {
        if (contact != null) {
            contact.starContact(starred);
        }
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        activityTopToolBar.setToolbarBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        activityTopToolBar.setToolbarTitle(R.string.contact_info);
        activityTopToolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        activityTopToolBar.setMoreBtnVisibility(View.VISIBLE);
        activityTopToolBar.setOnMoreBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMoreMenu();
            }
        });

        // The contact must arrive as a Serializable PhoneContact under key_contact. Without it the
        // screen closes before the list and the star button are wired.
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null || intent.getExtras().getSerializable("key_contact") == null) {
            finish();
            return;
        }

        this.contact = (PhoneContact) intent.getExtras().getSerializable("key_contact");
        if (contact == null) {
            finish();
            return;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        numberAdapter = new NumberListAdapter(numbers);
        recyclerView.setAdapter(numberAdapter);
        numberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                String number = numbers.get(i);

                // The inherited resumed flag gates the call, so taps made while the screen is not
                // in the foreground do nothing.
                if(resumed){
                    PhoneUtils.showCallInfo(ContactDetailActivity.this, null, number, null, ContactDetailActivity.this);
                }
            }
        });

        // Both callbacks pass the button's new liked state to ContactHelper together with this
        // activity, not the contact itself.
        starButton.setOnLikeListener(new LikeListener() {
            @Override
            public void onLiked(LikeButton likeButton) {
                ContactHelper.updateLikeState(ContactDetailActivity.this, likeButton.isLiked());
            }

            @Override
            public void onUnliked(LikeButton likeButton) {
                ContactHelper.updateLikeState(ContactDetailActivity.this, likeButton.isLiked());
            }
        });
    }

    /**
     * The call icon dials the first number in the list; with no numbers the tap does nothing.
     */
    @OnClick(R.id.call_iv)
    public void onClick(View view) {
        if (numbers == null || numbers.isEmpty()) {
            return;
        }

        PhoneUtils.showCallInfo(this, null, numbers.get(0), null, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // ContactHelper gets the request code and grant results but not the permission names.
        ContactHelper.onPermissionsResult(this, requestCode, grantResults);
    }

    public ContactDetailActivity() {
        super(R.layout.activity_contact_detail);
    }

    private void openEditor() {
        try {
            // Builds a contacts content URI from the contact's Android id and asks the system to
            // edit it. If starting the editor throws, for example when no app handles ACTION_EDIT,
            // a toast is shown instead.
            Uri uri = Uri.parse("content://com.android.contacts/contacts/" + contact.getAndroidId());
            Intent intent = new Intent(Intent.ACTION_EDIT, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, R.string.contact_edit_error);
        }
    }

    private void showMoreMenu() {
        // Passing null sets no target fragment, so results come back only through the callback set
        // below.
        ContactDetailBottomSheet bottomSheet = ContactDetailBottomSheet.newInstance(null);
        bottomSheet.setListener(new ContactDetailBottomSheet.SheetCallback() {
            @Override
            public void onEdit() {
                openEditor();
            }

            @Override
            public void onDelete() {
                ContactHelper.deleteContact(ContactDetailActivity.this);
            }

            // Every way of closing the sheet ends in onDismiss, so the contact is also reloaded
            // after an edit or delete choice.
            @Override
            public void onDismiss() {
                refreshContactViews();
            }
        });

        bottomSheet.show(getSupportFragmentManager(), ContactDetailBottomSheet.TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        stateSaved = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        stateSaved = false;

        // Reloading here picks up changes made in the editor opened by openEditor once the user
        // comes back.
        refreshContactViews();
    }
}
