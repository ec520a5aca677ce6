/*
 * Builds and sends the app's REST calls. Each public method takes the configured base URL, adds
 * the API name and an endpoint path from string resources, picks GET or POST, attaches an optional
 * JSON body and captures the expected response type. Every method ends in sendRequest, which adds
 * the client and authorization headers and hands the request to VolleyRequestSender together with
 * the caller's OnComplete. Only getUserInfo checks the response header itself; the others deliver
 * the whole response object, so their callers must check its header. The class keeps no state, and
 * stored preferences are read again on each call.
 */
package com.evdevik.android.pharmacy.services;

import android.content.Context;

import com.evdevik.android.pharmacy.Constant;
import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.object.json.Offer;
import com.evdevik.android.pharmacy.object.json.PhAdvice;
import com.evdevik.android.pharmacy.object.json.PhItemInfo;
import com.evdevik.android.pharmacy.object.json.UserInfo;
import com.evdevik.android.pharmacy.object.request.ReqAddQuestion;
import com.evdevik.android.pharmacy.object.request.ReqGcmToken;
import com.evdevik.android.pharmacy.object.request.ReqSignUp;
import com.evdevik.android.pharmacy.object.request.ReqUpdateUserInfo;
import com.evdevik.android.pharmacy.object.response.RespGetAboutUs;
import com.evdevik.android.pharmacy.object.response.RespGetBranches;
import com.evdevik.android.pharmacy.object.response.RespGetUserInfo;
import com.evdevik.android.pharmacy.object.response.RespList;
import com.evdevik.android.pharmacy.object.response.RespSignIn;
import com.google.gson.reflect.TypeToken;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.objects.request.Req;
import com.calsavik.android.lib.objects.response.Resp;
import com.calsavik.android.lib.service_connection.HttpMethod;
import com.calsavik.android.lib.service_connection.OnComplete;
import com.calsavik.android.lib.service_connection.RequestBuilder;
import com.calsavik.android.lib.service_connection.VolleyRequestSender;
import com.calsavik.android.lib.tools.DateUtility;
import com.calsavik.android.lib.tools.UrlBuilder;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * This Class is Api contoller
 */
public class ApiController {

    /**
     * Unwraps the user-info reply: on success the caller receives only the UserInfo object, and
     * both sender failures and server-reported errors reach the same onError.
     */
    public static void getUserInfo (Context context, final OnComplete<UserInfo> onComplete) {

        /** Get URL */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_get_user_info)).build();

        /** Build Request */
        RequestBuilder builder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.GET);

        /** Generate Type */
        Type type = new TypeToken<RespGetUserInfo>() {
        }.getType();

        /** Listener of request */
        OnComplete<RespGetUserInfo> onRespComplete = new OnComplete<RespGetUserInfo>() {
            // The parsed body may still report failure in its header, so success is decided by the
            // header code and not by this callback alone.
            @Override
            public void onSuccess (RespGetUserInfo data) {
                // Only header code 200 counts as success. Any other code, e.g. 500 in the header,
                // becomes onError(500, message) with the server's message.
                if (data.getHeader().getErrorCode() == 200) { // if success
                    onComplete.onSuccess(data.getUserInfo());
                } else { // not success
                    onComplete.onError(data.getHeader().getErrorCode(), data.getHeader().getErrorMessage());
                }
            }

            // Failures reported by the sender itself are passed through with their code and
            // message unchanged.
            @Override
            public void onError (int errorCode, String errorMessage) {
                onComplete.onError(errorCode, errorMessage);
            }
        };

        /** Start Sending Request */
        sendRequest(context, builder, type, onRespComplete);
    }

    /**
     * Copies every argument into a fresh UserInfo, posts it wrapped in ReqUpdateUserInfo and
     * returns the raw Resp, so the caller has to check the header code itself.
     */
    public static void updateUserInfo (Context context, String oldPassword, String newPassword, String firstName, String lastName,
            Calendar birthday, String mobile, Character gender, Long favBranch, OnComplete<Resp> onComplete) {

        /** Generate User Info Object */
        UserInfo userInfo = new UserInfo();
        userInfo.setOldPassword(oldPassword);
        userInfo.setNewPassword(newPassword);
        userInfo.setFirstName(firstName);
        userInfo.setLastName(lastName);
        userInfo.setBirthday(birthday);
        userInfo.setMobile(mobile);
        userInfo.setGender(gender);
        userInfo.setFavBranch(favBranch);

        /** Generate Body Request Object */
        ReqUpdateUserInfo reqObject = new ReqUpdateUserInfo();
        // The user fields travel nested inside this wrapper, not at the top level of the JSON
        // body.
        reqObject.setUserInfo(userInfo);

        /** Get URL */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_update_user_info)).build();

        /** Build Request */
        RequestBuilder builder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.POST).setJsonBody(reqObject);

        /** Generate Type */
        Type type = new TypeToken<Resp>() {
        }.getType();

        /** Start Sending Request */
        sendRequest(context, builder, type, onComplete);
    }

    /**
     * Plain GET with no body or parameters; the caller receives the whole RespGetBranches, header
     * included, without any success check here.
     */
    public static void getBranches (Context context, OnComplete<RespGetBranches> onComplete) {

        /** Build URL */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_get_branches)).build();

        /** Build Request */
        RequestBuilder builder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.GET);

        /** Generate Type */
        Type type = new TypeToken<RespGetBranches>() {
        }.getType();

        /** Start Sending Request */
        sendRequest(context, builder, type, onComplete);
    }

    /**
     * The TypeToken below keeps the element type PhAdvice at runtime, which erasure would
     * otherwise drop, so the list elements are parsed as PhAdvice objects.
     */
    public static void getAdvice (Context context, final OnComplete<RespList<PhAdvice>> onComplete) {

        /** Build URL */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_get_advice)).build();

        /** Build Request */
        RequestBuilder builder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.GET);

        /** Generate Type */
        Type type = new TypeToken<RespList<PhAdvice>>() {
        }.getType();

        /** Start Sending Request */
        sendRequest(context, builder, type, onComplete);
    }

    /**
     * Same GET pattern as getAdvice, with the list elements parsed as Offer.
     */
    public static void getOffers (Context context, OnComplete<RespList<Offer>> onComplete) {

        /** Get URL */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_get_offers)).build();

        /** Build Request */
        RequestBuilder builder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.GET);

        /** Generate Type */
        Type type = new TypeToken<RespList<Offer>>() {
        }.getType();

        /** Start Sending Request */
        sendRequest(context, builder, type, onComplete);
    }

    /**
     * Same GET pattern; the full RespGetAboutUs goes to the caller, which must check its header.
     */
    public static void getAboutUs (Context context, OnComplete<RespGetAboutUs> onComplete) {

        /** Get URL */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_get_about_us)).build();

        /** Build Request */
        RequestBuilder builder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.GET);

        /** Generate Type */
        Type type = new TypeToken<RespGetAboutUs>() {
        }.getType();

        /** Start Sending Request */
        sendRequest(context, builder, type, onComplete);
    }

    /**
     * Maps the form fields into ReqAddQuestion and posts it as JSON; the reply is a bare Resp
     * carrying only the header.
     */
    public static void addQuestion (Context context, String emailStr, String messageStr, String mobileStr,
            OnComplete<Resp> onComplete) {

        /** Generate Body Request Object */
        ReqAddQuestion reqObject = new ReqAddQuestion();
        reqObject.setEmail(emailStr);
        // The message text is stored in the question field of the body.
        reqObject.setQuestion(messageStr);
        reqObject.setMobile(mobileStr);

        /** Build URL */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_add_question)).build();

        /** Generate Request */
        RequestBuilder builder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.POST).setJsonBody(reqObject);

        /** Generate Type */
        Type type = new TypeToken<Resp>() {
        }.getType();

        /** Start Sending Request */
        sendRequest(context, builder, type, onComplete);
    }

    /**
     * The search text travels as the query parameter named value, e.g. searchValue asp adds
     * value=asp to the URL; results arrive as a list of PhItemInfo.
     */
    public static void findItem (Context context, String searchValue, final OnComplete<RespList<PhItemInfo>> onComplete) {

        /** Build URL */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_search_item)).addQueryPram("value", searchValue).build();

        /** Build Request */
        RequestBuilder builder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.GET);

        /** Generate Type */
        Type type = new TypeToken<RespList<PhItemInfo>>() {
        }.getType();

        /** Start Sending Request */
        sendRequest(context, builder, type, onComplete);
    }

    /**
     * This Api controller use {@link Object} as request body because There are more request
     * body is used on this request
     */
    public static void finishOrder (Context context, Object requestBody, final OnComplete<Resp> onComplete) {

        /** URL String */
        String serverUrlString = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_add_prescription_order_items)).build();

        /** Define Request */
        RequestBuilder builder = new RequestBuilder().setUrl(serverUrlString).setMethod(HttpMethod.POST).setJsonBody(requestBody);

        /** Define Type */
        Type type = new TypeToken<Resp>() {
        }.getType();

        /** Start Sending Request */
        sendRequest(context, builder, type, onComplete);
    }

    /**
     * Reports a push-token change in one POST and returns a bare Resp for the caller to check.
     */
    public static void addGcmToken (Context context, String token, String currentToken, final OnComplete<Resp> onComplete) {

        /** URL String */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_add_gcm_token)).build();

        /** Generate Object of Request */
        ReqGcmToken requestBody = new ReqGcmToken();
        // The argument token fills newGcmToken and currentToken fills oldGcmToken, so the two must
        // not be passed in swapped order.
        requestBody.setNewGcmToken(token);
        requestBody.setOldGcmToken(currentToken);

        /** Generate Request Builder */
        RequestBuilder requestBuilder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.POST).setJsonBody(requestBody);

        /** Generate Return Type */
        Type type = new TypeToken<Resp>() {
        }.getType();

        /** Start Send Request */
        sendRequest(context, requestBuilder, type, onComplete);
    }

    /**
     * Posts the credentials in a generic Req together with any stored push token, and hands back
     * RespSignIn without checking it, so the caller inspects its header.
     */
    public static void signIn (Context context, String username, String password, final OnComplete<RespSignIn> onComplete) {

        /** Body of Request */
        Req requestBody = new Req();
        requestBody.setUsername(username);
        requestBody.setPassword(password);
        // Sends the stored push token, or null when none is stored.
        requestBody.setGcmToken(new AppPreferences(context).getStringPreferences(Constant.CURRENT_TOKEN, null));

        /** URL String */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_do_sign_in)).build();

        /** Generate Request Builder */
        RequestBuilder requestBuilder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.POST).setJsonBody(requestBody);

        /** Generate Return Type */
        Type type = new TypeToken<RespSignIn>() {
        }.getType();

        // The sign-in call also goes through sendRequest, so the authorization header carries
        // whatever API token is stored at this moment.
        sendRequest(context, requestBuilder, type, onComplete);
    }

    /**
     * Unlike findItem, the item code is appended as an extra path segment instead of a query
     * parameter, e.g. code A12 makes the URL end in /A12 after the get-item path.
     */
    public static void getItemData (Context context, String itemCode, OnComplete<RespList<PhItemInfo>> onComplete) {

        /** Get URL */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_get_item)).appendPath(itemCode).build();

        /** Build Request */
        RequestBuilder builder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.GET);

        /** Define Type */
        Type type = new TypeToken<RespList<PhItemInfo>>() {
        }.getType();

        /** Start Sending Request */
        sendRequest(context, builder, type, onComplete);
    }

    /**
     * Builds ReqSignUp from the form values; the birthday arrives as text and is sent as epoch
     * milliseconds.
     */
    public static void signUp (Context context, String email, String password, String firstName, String lastName, Character gender,
            Character type, String birthday, final OnComplete<Resp> onComplete) {

        /** Body of Request */
        ReqSignUp requestBody = new ReqSignUp();
        requestBody.setEmail(email);
        requestBody.setPassword(password);
        requestBody.setFirstName(firstName);
        requestBody.setLastName(lastName);
        requestBody.setGender(gender);
        requestBody.setType(type);
        // A null or empty birthday leaves the field unset, and the request goes out without it.
        if (birthday != null && !birthday.isEmpty()) {
            try {
                // The text must match MM/dd/yyyy, month first.
                Date date = DateUtility.parseDate(birthday, "MM/dd/yyyy");
                // The parsed Date becomes milliseconds since the epoch, which is the form the
                // request body stores.
                requestBody.setBirthdayInMillis(date.getTime());
            } catch (ParseException e) {
                // A malformed birthday is only logged; sign-up still proceeds, with the birthday
                // field unset.
                e.printStackTrace();
            }
        }

        /** URL String */
        String url = new UrlBuilder.MyUrlBuilder(context).appendPath(context.getString(R.string.url_api_name))
                .appendPath(context.getString(R.string.url_do_sign_up)).build();

        /** Generate Request Builder */
        RequestBuilder requestBuilder = new RequestBuilder().setUrl(url).setMethod(HttpMethod.POST).setJsonBody(requestBody);

        /** Generate Return Type */
        Type apiResultType = new TypeToken<Resp>() {
        }.getType();

        sendRequest(context, requestBuilder, apiResultType, onComplete);
    }

    /**
     * Shared final step for every endpoint. It adds the common headers to the caller's builder,
     * then creates and starts a VolleyRequestSender with the response type and callback. T must
     * match the type captured by the caller's TypeToken, because the parsed object is handed to
     * onComplete as T.
     */
    private static <T> void sendRequest (Context context, RequestBuilder builder, Type type, OnComplete<T> onComplete) {
        // Preferences are read on each call, so a token stored after an earlier request is used by
        // the next one.
        final AppPreferences appPreferences = new AppPreferences(context);
        // Both the header name and the client value come from string resources rather than being
        // written in the code.
        builder.addHeaders(context.getString(R.string.key_client), context.getString(R.string.value_client));
        // The stored API token goes into the authorization header; when none is stored the value
        // falls back to an empty string.
        builder.addHeaders(context.getString(R.string.key_authorization),
                appPreferences.getStringPreferences(R.string.key_api_token, ""));
        /** Send Request */
        VolleyRequestSender<T> sender = new VolleyRequestSender<T>(context, builder, type, onComplete);
        // Starts the request; its result arrives later through onComplete, not as a return value.
        sender.send();
    }

}
