/*
 * Login screen for a cloud account, wired by AndroidAnnotations. main() fills the drop-down from
 * the stored accounts, puts the newest account in the name field and labels the language whose
 * server equals HttpUrl.baseUrl. Login is a chain that moves between threads: a network check on
 * the UI thread, the registration id in the background, the name read on the UI thread, then a
 * POST to /push/clean and, only if its StatusCode is 0, a POST to /login. A failed request becomes
 * a toast through ErrorCodeUtils; a successful login moves the account to the front of the stored
 * list and closes the screen.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.phone.mobileez4view.R;
import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.clientcustomization.ServiceLanguageBean;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.EzViewerApplication;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.view.EditTextDel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.BeforeTextChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.UUID;

/**
 * Logs this phone in to a cloud account. The accounts logged in here are remembered, newest
 * first; before a login the push registration of the previous account is cleaned so its alarms
 * stop coming to this phone.
 */
@EActivity(R.layout.act_cloud_account)
public class CloudAccountAct extends FragActBase {
    /**
     * One preference file holds both the account list, stored as a JSON array, and this install's
     * registration id.
     */
    private static final String PREFS = "cloud_account";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_REG_ID = "regId";

    @ViewById(R.id.acaSelectLanguage)
    LinearLayout llSelectLanguage;
    @ViewById(R.id.acaUserName)
    EditTextDel etName;
    @ViewById(R.id.acaLogin)
    Button btnLogin;
    @ViewById(R.id.textView1)
    View mTextView1;
    @ViewById(R.id.dropDownArea)
    RelativeLayout mDropDownArea;
    @ViewById(R.id.relativeLayout1)
    View mRelativeLayout1;
    @ViewById(R.id.acaForgetPassWord)
    View mAcaForgetPassWord;
    @ViewById(R.id.relativeLayout2)
    View mRelativeLayout2;
    @ViewById(R.id.acaPassWord)
    EditTextDel etPass;
    @ViewById(R.id.acaBack)
    View mAcaBack;
    @ViewById(R.id.acaImgSelectLanguage)
    ImageView imgSelectLanguage;
    @ViewById(R.id.account_lv)
    ListView mLvAccount;
    @ViewById(R.id.choice_account_cb)
    CheckBox mCbChoiceAccount;
    @ViewById(R.id.acaLogin)
    Button mAcaLogin;

    /**
     * Shows the stored account list, newest first; refreshUI reloads it on each resume.
     */
    private ArrayAdapter<String> mAccountAdapter;
    /**
     * The name before the current edit, to tell a real change from setting the same text.
     */
    private String mOldName = "";
    /**
     * Written in the background and read afterwards in both request bodies; once stored, it stays
     * the same for this install.
     */
    private String mRegId;
    /**
     * Captured on the UI thread when login starts, so both requests and rememberAccount use the
     * same name even if the field changes later.
     */
    private String mAccount;
    /**
     * Holds the last failure code from /push/clean for the toast in completeCleanPushState; it is
     * NETDEV_E_FAILED until a request sets it.
     */
    private int mErrorCode = ErrorCodeUtils.NETDEV_E_FAILED;

    @AfterViews
    void main() {
        AbScreenUtil.setPortrait(CloudAccountAct.this);
        // main() runs during onCreate, before the first onResume calls refreshUI, so the adapter
        // exists there; Gson returns an ArrayList, which the adapter uses as its backing list.
        mAccountAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, loadAccounts());
        mLvAccount.setAdapter(mAccountAdapter);
        mLvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText triggers onUserNameChanged, which clears the password when the picked
                // name differs from the typed one.
                etName.setText(mAccountAdapter.getItem(position));
                dismissLV();
            }
        });
        mCbChoiceAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDropDownArea.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Pre-fills the most recent successful login, index 0 of the stored list.
        if (!mAccountAdapter.isEmpty()) {
            etName.setText(mAccountAdapter.getItem(0));
        }
        String language = getString(R.string.account_server_default);
        for (ServiceLanguageBean bean : EzViewerApplication.clientsetting.serviceUrlList) {
            // Only an exact string match counts: a server stored as ".../" does not match ".../"
            // without the slash, and the label stays the default.
            if (bean.serviceUrl.equals(HttpUrl.baseUrl)) {
                language = bean.languageName;
                break;
            }
        }
        ((TextView) mTextView1).setText(language);
        // Enables the button only when both fields, as filled above, are non-empty.
        refreshLoginBtn();
    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {
        // Reloads on every resume so the list shows accounts stored since the last visit.
        mAccountAdapter.clear();
        mAccountAdapter.addAll(loadAccounts());
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onEventMainThread(APIMessage message) {

    }

    @Click(R.id.rl_act_account)
    void dismissLV() {
        // Unchecking the box fires its listener too, which also hides the area.
        mDropDownArea.setVisibility(View.GONE);
        mCbChoiceAccount.setChecked(false);
    }

    @Click(R.id.acaSelectLanguage)
    void clickSelectLanguage() {
        final List<ServiceLanguageBean> list = EzViewerApplication.clientsetting.serviceUrlList;
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).languageName;
        }
        new AlertDialog.Builder(this).setTitle(R.string.account_select_language)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Changes the server for every later request in this process that is built
                        // from HttpUrl.baseUrl, including the forget and register links; the
                        // choice is not stored, so a restart goes back to the language default set
                        // in EzViewerApplication.
                        HttpUrl.baseUrl = list.get(which).serviceUrl;
                        ((TextView) mTextView1).setText(list.get(which).languageName);
                    }
                }).show();
    }

    @Click(R.id.acaLogin)
    void clickLogin() {
        checkNetBeforeLogin();
    }

    @Click(R.id.acaBack)
    void clickBack() {
        finish();
    }

    @Click(R.id.acaForgetPassWord)
    void clickForget() {
        // Opens the page in a browser under the server currently chosen.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpUrl.baseUrl + "/forget")));
    }

    @Click(R.id.acaRegistered)
    void clickRegister() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpUrl.baseUrl + "/register")));
    }

    @BeforeTextChange(R.id.acaUserName)
    void beforeNameChanged() {
        // Records the text before each edit so onUserNameChanged can tell a real change from the
        // same text set again.
        mOldName = etName.getText().toString();
    }

    @TextChange(R.id.acaUserName)
    void onUserNameChanged() {
        // A real name change clears the password, so a password is never sent with a different
        // account; setting the same name again keeps it.
        if (!mOldName.equals(etName.getText().toString())) {
            etPass.setText("");
        }
        refreshLoginBtn();
    }

    @TextChange(R.id.acaPassWord)
    void onPwChanged() {
        refreshLoginBtn();
    }

    private void refreshLoginBtn() {
        // Both fields must hold at least one character for Login to be pressable.
        btnLogin.setEnabled(etName.length() > 0 && etPass.length() > 0);
    }

    /**
     * Runs on the UI thread because it shows a toast or the dialog; when offline it returns before
     * the dialog appears, so nothing is left showing.
     */
    @UiThread
    void checkNetBeforeLogin() {
        if (!NetUtil.isConnect(this)) {
            ToastUtil.longShow(this, R.string.network_disconnect);
            return;
        }
        showProgressDialog();
        // The dialog stays up until one of the dismiss calls at the end of the chain.
        checkRegIDBeforeLogin();
    }

    /**
     * The push registration id of this phone is made once and kept.
     */
    @Background
    void checkRegIDBeforeLogin() {
        // Runs in the background because the preferences are read from disk and commit() writes
        // synchronously.
        SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mRegId = sp.getString(KEY_REG_ID, null);
        if (mRegId == null) {
            // A random UUID is made only when none is stored, so every later login reuses it.
            mRegId = UUID.randomUUID().toString();
            sp.edit().putString(KEY_REG_ID, mRegId).commit();
        }
        cleanPushBeforeLogin();
    }

    @UiThread
    void cleanPushBeforeLogin() {
        // The name is read here on the UI thread, because views are not touched from the
        // background step.
        mAccount = etName.getText().toString();
        checkCleanPushState();
    }

    /**
     * Unbinds this phone from the account logged in before; the callback goes on with the login.
     */
    @Background
    void checkCleanPushState() {
        List<String> accounts = loadAccounts();
        JsonObject body = new JsonObject();
        body.addProperty("regId", mRegId);
        // The previous account is index 0 of the stored list, the last successful login; with no
        // accounts stored, an empty account string is sent.
        body.addProperty("account", accounts.isEmpty() ? "" : accounts.get(0));
        // The callbacks arrive on the main thread through LAPIAsyncTask's Handler.
        LAPIAsyncTask.getInstance().doPost(HttpUrl.baseUrl + "/push/clean", body.toString(), new LAPIAsyncTaskCallBack() {
            @Override
            public void onSuccess(String result) {
                // A 2xx answer still fails unless its Response.StatusCode is 0; a body that cannot
                // be parsed gives NETDEV_E_FAILED.
                mErrorCode = statusCodeOf(result);
                completeCleanPushState(mErrorCode == 0, mAccount);
            }

            @Override
            public void onFailure(int errorCode) {
                // The HTTP status, or -1 for an I/O error, becomes the code that ErrorCodeUtils
                // turns into the toast text.
                mErrorCode = errorCode;
                completeCleanPushState(false, mAccount);
            }
        });
    }

    @UiThread
    void completeCleanPushState(boolean is_login, final String account) {
        // When cleaning fails, login is not tried; the dialog closes and the error is shown.
        if (!is_login) {
            dismissProgressDialog();
            ToastUtil.longShow(this, ErrorCodeUtils.getStringByErrorCode(this, mErrorCode, false));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("userName", account);
        // The password is read now, not at the click, so it is the field's content when cleaning
        // finishes.
        body.addProperty("password", etPass.getText().toString());
        body.addProperty("regId", mRegId);
        LAPIAsyncTask.getInstance().doPost(HttpUrl.baseUrl + "/login", body.toString(), new LAPIAsyncTaskCallBack() {
            @Override
            public void onSuccess(String result) {
                int code = statusCodeOf(result);
                dismissProgressDialog();
                // Only StatusCode 0 stores the account and closes the screen; any other code
                // leaves the screen open with the error shown.
                if (code == 0) {
                    rememberAccount(account);
                    ToastUtil.longShow(CloudAccountAct.this, R.string.account_login_success);
                    finish();
                } else {
                    ToastUtil.longShow(CloudAccountAct.this, ErrorCodeUtils.getStringByErrorCode(CloudAccountAct.this, code, false));
                }
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                ToastUtil.longShow(CloudAccountAct.this, ErrorCodeUtils.getStringByErrorCode(CloudAccountAct.this, errorCode, false));
            }
        });
    }

    /**
     * Any parse problem is caught and mapped to NETDEV_E_FAILED. This covers a null result, a body
     * that is not JSON, and a missing Response, which throws NullPointerException.
     */
    private int statusCodeOf(String result) {
        try {
            return new Gson().fromJson(result, LAPIResponse.class).getResponse().getStatusCode();
        } catch (Exception e) {
            KLog.e(true, "parse json error");
            return ErrorCodeUtils.NETDEV_E_FAILED;
        }
    }

    private List<String> loadAccounts() {
        // Defaults to an empty JSON array, so the first run gives an empty list rather than null.
        String json = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACCOUNTS, "[]");
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Moves or inserts the account at index 0: with [b, a] stored, logging in as a gives [a, b],
     * and a new c gives [c, a, b]. Every add follows a remove of the same name, so this method
     * creates no duplicates.
     */
    private void rememberAccount(String account) {
        List<String> accounts = loadAccounts();
        accounts.remove(account);
        accounts.add(0, account);
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCOUNTS, new Gson().toJson(accounts)).commit();
    }
}
