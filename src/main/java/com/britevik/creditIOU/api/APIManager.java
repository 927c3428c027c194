/*
 * Client for the lending server's HTTP endpoints. Each request method builds an org.json body from
 * its arguments or a model, posts it through MyAsyncHttpClient to a path under Global.HOST, and
 * reports back through one of the callback interfaces in APIManagerInterface. Replies reach an
 * anonymous MyJsonResponse whose onMySuccess receives the decoded body and a result code; most
 * methods treat code 1 as success, hand the raw JSON to a baseBlock, and for any other code call
 * Failure and then showMsg. Typed methods use fastjson to parse a key such as data, list or
 * dynamic.rows into models for the object, list and two-list callbacks. Beyond the singleton,
 * shared state lives in preferences: UID and idCerKey are written, while DeviceToken and Phone are
 * read.
 */
package com.britevik.creditIOU.api;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.common.base.MyJsonResponse;
import com.britevik.common.model.PageInfo;
import com.britevik.common.network.MyAsyncHttpClient;
import com.britevik.creditIOU.model.AlipayModel;
import com.britevik.creditIOU.model.AuthenModel;
import com.britevik.creditIOU.model.BankCertModel;
import com.britevik.creditIOU.model.BankModel;
import com.britevik.creditIOU.model.BorrowModel;
import com.britevik.creditIOU.model.CertificationModel;
import com.britevik.creditIOU.model.CouponModel;
import com.britevik.creditIOU.model.FAQModel;
import com.britevik.creditIOU.model.FaceModel;
import com.britevik.creditIOU.model.InviteModel;
import com.britevik.creditIOU.model.LoanBaseInfoModel;
import com.britevik.creditIOU.model.LoanModel;
import com.britevik.creditIOU.model.LoanTermModel;
import com.britevik.creditIOU.model.MessageModel;
import com.britevik.creditIOU.model.ProvinceModel;
import com.britevik.creditIOU.model.RelationModel;
import com.britevik.creditIOU.model.RepayModel;
import com.britevik.creditIOU.model.SocialModel;
import com.britevik.creditIOU.model.TaoBaoModel;
import com.britevik.creditIOU.model.TimeStampModel;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.model.VersionModel;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request data. Every request method creates its own parameter object and response
 * handler, so two calls in flight do not share anything through this class. Only the preference
 * values some methods read or write are shared between them.
 */
public class APIManager {

    /**
     * Lazily created single instance. It stays null until the first getInstance call and is never
     * cleared afterwards.
     */
    private static APIManager manager = null;

    /**
     * Synchronized so that two threads arriving together cannot both see null and build two
     * managers; every later call returns the same object. The class has only the implicit public
     * constructor, so code elsewhere can still create its own instance with new.
     */
    public static synchronized APIManager getInstance() {
        if (manager == null) manager = new APIManager();
        return manager;
    }

    /**
     * Callback contracts passed into the request methods. Each has a Success and a Failure path,
     * and the method's choice of interface decides whether the caller receives raw JSON or parsed
     * model objects.
     */
    public interface APIManagerInterface {
        /**
         * Raw-reply callback: both paths receive the whole JSON body and the result code, and the
         * caller picks out fields itself. In handlers that test the code, Failure also fires for
         * any code other than 1, and onMyFailure passes on whatever code MyJsonResponse reports.
         */
        interface baseBlock {
            void Success(Context context, JSONObject response, int result);

            void Failure(Context context, JSONObject response, int result);
        }

        /**
         * Single-model callback. Success receives one fastjson-parsed object, such as a timestamp,
         * user, status, repay or version model. Failure receives the raw body but no result code.
         */
        interface common_object<T> {
            void Success(Context context, T dataModel);

            void Failure(Context context, JSONObject response);
        }

        /**
         * List callback. Every Success call in this class passes null for pageInfo, so callers get
         * no paging data from it and must track page numbers themselves.
         */
        interface common_list<T> {
            void Success(Context context, List<T> dataModelArrays, PageInfo pageInfo);

            void Failure(Context context, JSONObject response);
        }

        /**
         * List callback with an extra string. Member_MyLoanApply fills that string with
         * dynamic.totalMoney taken from the same reply.
         */
        interface order_list<T> {
            void Success(Context context, List<T> dataModelArrays, String msg);

            void Failure(Context context, JSONObject response);
        }

        /**
         * Callback shape whose Success carries the numeric result, a message and a data string,
         * and whose Failure carries the raw body.
         */
        interface no_object {
            void Success(Context context, int result, String message, String data);

            void Failure(Context context, JSONObject response);
        }

        /**
         * Two-list callback used by cert_CertSetInfo. The first list receives entries with IsCert
         * 1 and the second receives the remaining entries; both are already limited to IsShow 0,
         * and pageInfo arrives as null.
         */
        interface CertSetInfoList<T> {
            void Success(Context context, List<T> dataModelArrays, List<T> kxModelArrays, PageInfo pageInfo);

            void Failure(Context context, JSONObject response);
        }
    }

    /**
     * Endpoint addresses, each built once at class load by appending a server path to Global.HOST.
     * Several methods below build their URL inline from Global.HOST instead of using one of these
     * constants.
     */
    private static final String url_TimeStamp = Global.HOST + "Tool/TimeStamp";
    private static final String url_toolSinglePage = Global.HOST + "Tool/SinglePage";
    private static final String url_toolTermInfo = Global.HOST + "Tool/TermInfo";
    private static final String url_toolBankInfo = Global.HOST + "Tool/BankInfo";
    private static final String url_memberInfo = Global.HOST + "Member/MemberInfo";
    private static final String url_login = Global.HOST + "Member/Login";
    private static final String url_register = Global.HOST + "Member/Reg";
    private static final String url_SendCode = Global.HOST + "Tool/SendCode";
    private static final String url_resetQR = Global.HOST + "Member/ResetQR";
    private static final String url_resetPWD = Global.HOST + "Member/ResetPwd";
    private static final String Uploadhead_url = Global.HOST + "/Member/Uploadhead";
    private static final String certStatus_url = Global.HOST + "/Cert/CertStatus";
    private static final String certSetInfo_url = Global.HOST + "/Cert/CertSetInfo";
    private static final String cert_truename_url = Global.HOST + "/Cert/TrueNameCert";
    private static final String cert_zfb_url = Global.HOST + "/Cert/AddZFBInfo";
    private static final String cert_card_url = Global.HOST + "/Cert/CardCert";
    private static final String url_tool_uploadimg = Global.HOST + "/Tool/UploadImage";
    private static final String url_addtbinfo = Global.HOST + "/Cert/AddTBInfo";
    private static final String url_loaninfo = Global.HOST + "/Loan/JSLoanInfo";
    private static final String url_terminfo = Global.HOST + "/Loan/TermInfo";
    private static final String url_RenewSetInfo = Global.HOST + "/Loan/RenewSetInfo";
    private static final String url_applyLoan = Global.HOST + "/Loan/ApplyLoan";
    private static final String url_applyStatus = Global.HOST + "/Loan/ApplyLoanStatus";
    private static final String url_MyLoanApply = Global.HOST + "/Member/MyLoanApply";
    private static final String url_toolMsg = Global.HOST + "/Tool/AddLeaveMsg";
    private static final String url_xuexinLoginInfo = Global.HOST + "/Cert/LNetLoginInfo";
    private static final String url_xuexinLogin = Global.HOST + "/Cert/IsLNet";
    private static final String url_LoanOption = Global.HOST + "Loan/LoanOption";
    private static final String url_LoanMoneyInfo = Global.HOST + "Loan/LoanMoneyInfo";
    private static final String url_UMessageStatus = Global.HOST + "Tool/UMessageStatus";
    private static final String url_FaceCert = Global.HOST + "Cert/FaceCert";
    private static final String url_MobileCert = Global.HOST + "Cert/MobileCert";
    private static final String url_MyTuiJianList = Global.HOST + "Member/MyTuiJianList";
    private static final String url_MemberLocation = Global.HOST + "Member/MemberLocation";
    private static final String url_validateSmsCode = Global.HOST + "Cert/validateSmsCode";
    private static final String url_sendTwoCode = Global.HOST + "Cert/sendTwoCode";
    private static final String url_caiji = Global.HOST + "Cert/CJCaiJi";
    private static final String loginToPhone = Global.HOST + "Cert/loginToPhone";
    private static final String url_sendLoginSmsCode = Global.HOST + "Cert/sendLoginSmsCode";
    private static final String phoneConfig = Global.HOST + "Cert/phoneConfig";
    private static final String url_obtainShare = Global.HOST + "/Tool/MemberShareUrl";
    private static final String url_DeleteSocialInfo = Global.HOST + "/Cert/DelSocialCert";
    private static final String url_BankQYSet = Global.HOST + "/Cert/BankQYSet";
    private static final String url_coupon = Global.HOST + "Loan/CouponInfo";
    private static final String url_area = Global.HOST + "Tool/Area";
    private static final String url_Advertising = Global.HOST + "Tool/Advertising";
    private static final String url_toolBasicInfo = Global.HOST + "Tool/BasicInfo";
    private static final String url_MySysMessage = Global.HOST + "Tool/MySysMessage";
    private static final String url_faceDetectEnd = Global.HOST + "/Cert/FaceDetectEnd";
    private static final String url_UpdateMember = Global.HOST + "Member/UpdateMember";
    private static final String url_uppwd = Global.HOST + "Member/UpPwd";
    private static final String url_phonechannels = Global.HOST + "/Cert/Channels";
    private static final String url_mobileCert = Global.HOST + "/Cert/MobileCert";
    private static final String url_MobileCaiJiWithTaskID = Global.HOST + "/Cert/MobileCaiJi";
    private static final String url_SendMobileCodeYZ = Global.HOST + "/Cert/SendMobileCodeYZ";
    private static final String url_sendMobileCodeWithTaskID = Global.HOST + "/Cert/sendMobileCode";
    private static final String url_SesameLetterCert = Global.HOST + "/Cert/SesameLetterCert";
    private static final String url_saveSocialInfo = Global.HOST + "/Cert/SaveSocialInfo";
    private static final String url_memberinfoCert = Global.HOST + "/Cert/MemberInfoCert";
    private static final String url_bankCert = Global.HOST + "/Cert/BankCert";
    private static final String url_saveSocialCert = Global.HOST + "/Cert/SaveSocialCert";
    private static final String url_SocialInfo = Global.HOST + "/Cert/SocialInfo";
    private static final String url_toolFAQ = Global.HOST + "/Tool/FAQ";
    private static final String url_myApplyLoan = Global.HOST + "Loan/MyApplyLoan";
    private static final String url_LoanSetInfo = Global.HOST + "Loan/LoanSetInfo";
    private static final String url_RepaymentLoan = Global.HOST + "Loan/RepaymentLoan";
    private static final String url_CancelLoan = Global.HOST + "Loan/CancelLoanApply";
    private static final String url_ApplyRenew = Global.HOST + "Loan/ApplyRenew";
    private static final String url_RenewPay = Global.HOST + "Loan/RenewPay";


    /**
     * Address that get_version posts to. It asks the server for the newest version record.
     */
    private static final String get_version = Global.HOST + "Tool/MaxVersion";

    private String strPageIndex = "pageIndex";
    private String strPageSize = "pageSize";

    //会员信用报告
    public void member_CreditReprot(final Context context, String memberID, final APIManagerInterface.baseBlock block) {
        // Handler pattern shared by most methods here: onMySuccess receives the decoded body and
        // its result code. Code 1 goes to Success. Any other code goes to Failure first and then
        // to showMsg with the same response, so the caller's Failure runs before the message is
        // shown.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            // Failure path of MyJsonResponse. It is forwarded unchanged to Failure with the code
            // MyJsonResponse supplies, and no showMsg is called here, so any feedback on this path
            // is up to the caller.
            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // The body holds a single memberid key. A JSONException while putting it is only printed,
        // and the request is still posted with whatever keys were added.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("memberid", memberID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path is written inline rather than taken from a constant. The reply is delivered to
        // the handler built above.
        MyAsyncHttpClient.post(context, Global.HOST + "member/CreditReprot", parameters, jsonResponse);
    }

    //获取系统消息
    public void tool_MySysMessage(final Context context, final APIManagerInterface.baseBlock block) {
        // Same code-1 split as member_CreditReprot: the caller gets the raw body on success, and
        // on any other code it gets Failure followed by showMsg.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Asks for a fixed first page of 100 rows. getMessage posts to the same Tool/MySysMessage
        // path with caller-chosen paging and parsed models, whereas this variant returns the raw
        // body to a baseBlock.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("rows", 100);
            parameters.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "Tool/MySysMessage", parameters, jsonResponse);
    }

    //借贷首页信息
    public void tool_HomeInfo(final Context context, final APIManagerInterface.baseBlock block) {
        // Code 1 gives the raw body to Success. Other codes go to Failure and then showMsg.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Posts with a null body. The caller reads everything it needs from the raw reply.
        MyAsyncHttpClient.post(context, Global.HOST + "Tool/HomeInfo", null, jsonResponse);
    }

    //申请提现
    public void loan_UserWithd(final Context context, String money, int way, String account, final APIManagerInterface.baseBlock block) {
        // The handler follows the standard code-1 split. A withdrawal the server rejects still
        // reaches the caller through Failure before showMsg runs.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // The account argument goes out under the key remark, next to money as the caller's string
        // and way as an int. For example, money "50", way 1 and account "x" give the keys money
        // "50", way 1 and remark "x".
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("money", money);
            parameters.put("way", way);
            parameters.put("remark", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "Loan/UserWithd", parameters, jsonResponse);
    }

    //申请充值申请
    public void loan_UserRech(final Context context, String money, int type, String remark, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling. The reply is passed back untouched.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Mirrors loan_UserWithd but posts to Loan/UserRech, with an int type in place of way. The
        // money string is sent exactly as given, without Global.fmtMoney.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("money", money);
            parameters.put("type", type);
            parameters.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "Loan/UserRech", parameters, jsonResponse);
    }

    //充值提现记录
    public void loan_RechWithList(final Context context, int index, int size, final APIManagerInterface.baseBlock block) {
        // Code 1 yields the raw list reply, and the caller extracts the rows itself.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Paging goes out as rows for the page size and page for the index. Neither value is
        // adjusted here, so the caller decides whether pages start at 0 or 1.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("rows", size);
            parameters.put("page", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "Loan/RechWithList", parameters, jsonResponse);
    }

    //通讯录关注好友
    public void member_Friendfollow(final Context context, String uid, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling around the follow request.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // The uid argument is sent under the key fuid.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fuid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "Member/Friendfollow", parameters, jsonResponse);
    }

    /**
     * Loads one page of rows from Tool/FAQ with category 15 and parses dynamic.rows into FAQModel
     * objects for a common_list callback. The pageInfo it passes is null.
     */
    public void getCommunityInfo(final Context context, int index, int pageSize, final APIManagerInterface.common_list tableViewBlock) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {

                // Only code 1 is parsed. Other codes go to Failure without showMsg, unlike the
                // baseBlock methods above.
                if (result == 1) {
                    try {
                        // getJSONObject and getString throw org.json JSONException when dynamic or
                        // rows is absent, which lands in the catch below. Parsing errors raised
                        // inside fastjson use fastjson's own exception type, which this catch does
                        // not cover.
                        List<FAQModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), FAQModel.class);
                        tableViewBlock.Success(context, arraysModel, null);
                    } catch (JSONException e) {
                        // On a parse error a toast with the exception text is shown and Failure
                        // is called, so the caller still finishes its request.
                        MyToast.showToast(context, e.getMessage());
                        tableViewBlock.Failure(context, response);
                    }
                } else {
                    // A non-1 reply is reported silently, so the caller must show any message
                    // itself.
                    tableViewBlock.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                tableViewBlock.Failure(context, response);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // categoryid 15 selects the set fetched here, while tool_faq posts 11 to the same
            // endpoint. Page size and index follow as rows and page.
            parameters.put("categoryid", 15);
            parameters.put("rows", pageSize);
            parameters.put("page", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "/Tool/FAQ", parameters, jsonResponse);
    }

    //搜索好友
    public void member_SearchFriend(final Context context, String key, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling; the matching friends come back in the raw body.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // key carries the search text, and type is always 0 from here.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("key", key);
            parameters.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "Member/SearchFriend", parameters, jsonResponse);
    }

    //我的关注好友
    public void member_Friend(final Context context, int index, int pageSize, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the followed-friends page.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // sort and order are always sent as empty strings from here. Only page size and index vary
        // per call.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("rows", pageSize);
            parameters.put("page", index);
            parameters.put("sort", "");
            parameters.put("order", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "Member/Friend", parameters, jsonResponse);
    }

    //我的保贝
    public void member_BaoPowd(final Context context, int index, int pageSize, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling; the raw page is handed back.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Same paging body as member_Friend, including the empty sort and order strings, posted to
        // Member/BaoPowd.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("rows", pageSize);
            parameters.put("page", index);
            parameters.put("sort", "");
            parameters.put("order", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "Member/BaoPowd", parameters, jsonResponse);
    }

    /**
     * Pages through the member's loan applications at Member/MyLoanApply. It parses dynamic.rows
     * into BorrowModel objects and passes dynamic.totalMoney as the order_list string.
     */
    public void Member_MyLoanApply(final Context context, int index, int pageSize, int wcj, int sort, int isponsors,int loanstatus, final APIManagerInterface.order_list tableViewBlock) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {

                if (result == 1) {
                    try {
                        // Rows are parsed first and totalMoney is read while building the Success
                        // call. If totalMoney is missing, getString throws, so the caller gets
                        // Failure even though the rows parsed and Success is never reached.
                        List<BorrowModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), BorrowModel.class);
                        tableViewBlock.Success(context, arraysModel, response.getJSONObject("dynamic").getString("totalMoney"));
                    } catch (JSONException e) {
                        // A missing key ends here without showMsg. Only a non-1 code triggers
                        // showMsg below.
                        tableViewBlock.Failure(context, response);
                    }
                } else {
                    tableViewBlock.Failure(context, response);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                tableViewBlock.Failure(context, response);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // The argument names differ from the keys: wcj is sent as type, isponsors as loantype
            // and loanstatus as status. sort is an int here, not the empty string that
            // member_Friend sends.
            parameters.put("rows", pageSize);
            parameters.put("page", index);
            parameters.put("sort", sort);
            parameters.put("type", wcj);
            parameters.put("loantype", isponsors);
            parameters.put("status", loanstatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same path as url_MyLoanApply, which user_myLoanInfo uses with a different body and model
        // handling.
        MyAsyncHttpClient.post(context, Global.HOST + "Member/MyLoanApply", parameters, jsonResponse);

    }

    //我的贷款列表
    public void loan_MyLoanList(final Context context, int type, String id, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the loan list.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // type chooses the list and loanid narrows it; the id string is passed unchanged.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("type", type);
            parameters.put("loanid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "Loan/MyLoanList", parameters, jsonResponse);
    }

    //借贷详情
    public void loan_CLoanDetail(Context context, String id, final APIManagerInterface.baseBlock block) {
        // Here the body is built before the handler. The order has no effect, because nothing is
        // sent until the post at the end.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Standard code-1 handling; the detail comes back raw.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, Global.HOST + "Loan/CLoanDetail", parameters, jsonResponse);
    }

    //借贷：确认付款
    public void loan_RecordLoan(Context context, String id, int type, String money, final APIManagerInterface.baseBlock block) {
        // id goes out as loanid and type as replaymenttype.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("loanid", id);
            parameters.put("replaymenttype", type);
            // money passes through Global.clearNull before it is put, unlike loan_UserWithd, which
            // sends its money string as given.
            parameters.put("money", Global.clearNull(money));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Standard code-1 handling after the body is ready.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, Global.HOST + "Loan/RecordLoan", parameters, jsonResponse);
    }

    //	借贷收款确认
    public void loan_ReceiveLoan(Context context, String id, int status, String remark, final APIManagerInterface.baseBlock block) {
        // status is an int code. remark is routed through Global.clearNull, as money is in
        // loan_RecordLoan.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("loanid", id);
            parameters.put("status", status);
            parameters.put("remark", Global.clearNull(remark));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Standard code-1 handling for the receipt confirmation.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, Global.HOST + "Loan/ReceiveLoan", parameters, jsonResponse);
    }

    //	好友贷款信息
    public void loan_LookFriendLoan(Context context, String id, final APIManagerInterface.baseBlock block) {
        // Looks up by id only, and the reply is handed back raw.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, Global.HOST + "Loan/LookFriendLoan", parameters, jsonResponse);
    }

    //	发起付款
    public void loan_ProductLoan(Context context, LoanModel loanModel, final APIManagerInterface.baseBlock block) {
        // Maps the LoanModel onto the server's key names: productid goes out as id, days as day,
        // yearrate as annualrate and retype as repaymenttype, and status is always 0.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("id", loanModel.getProductid());
            // Money is reformatted by Global.fmtMoney, so the amount the server sees is the
            // formatted value, not the model's raw one.
            parameters.put("money", Global.fmtMoney(loanModel.getMoney()));
            parameters.put("day", loanModel.getDays());
            parameters.put("annualrate", loanModel.getYearrate());
            parameters.put("servicemoney", loanModel.getServicemoney());
            parameters.put("status", 0);
            parameters.put("isxj", loanModel.getIsxj());
            parameters.put("repaymenttype", loanModel.getRetype());
            // remark is passed through Global.clearNull. Servicemoney and isxj are put as the
            // getters return them.
            parameters.put("remark", Global.clearNull(loanModel.getRemark()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Standard code-1 handling once the offer body is built.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, Global.HOST + "Loan/ProductLoan", parameters, jsonResponse);
    }

    // 好友贷款信息
    public void loan_FriendLoan(Context context, int pageIndex, int pageSize, int selectType, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the friends' loan page.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // status is always 0 here. selectType picks the list variant through type, and paging uses
        // rows and page.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("rows", pageSize);
            parameters.put("page", pageIndex);
            parameters.put("status", 0);
            parameters.put("type", selectType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "Loan/FriendLoan", parameters, jsonResponse);
    }

    //获取贷款期限列表
    public void loan_LoanOption(final Context context, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling around an empty-bodied request.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Uses the url_LoanOption constant with a null body.
        MyAsyncHttpClient.post(context, url_LoanOption, null, jsonResponse);
    }

    //获取合同
    public void getLoanContract(Context context, int loanId, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling; the contract data is returned raw.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // The int loan id is sent as loanid.
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("loanid", loanId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Global.HOST + "/Loan/LoanContract", parameter, jsonResponse);
    }

    //计算利息优惠
    public void loan_LoanMoneyInfo(Context context, LoanModel loanModel, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling. The calculated figures reach the caller in the raw body.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Unlike most builders here, this catch is empty. A JSONException leaves the body partly
        // filled, nothing is printed, and the post still happens with the keys put so far.
        JSONObject json = new JSONObject();
        try {
            // Both money and comoney are normalised with Global.fmtMoney; the other fields go as
            // the model holds them.
            json.put("money", Global.fmtMoney(loanModel.getMoney()));
            json.put("days", loanModel.getDays());
            json.put("time", loanModel.getTime());
            json.put("yearrate", loanModel.getYearrate());
            json.put("couponid", loanModel.getCouponid());
            json.put("comoney", Global.fmtMoney(loanModel.getComoney()));
        } catch (JSONException e) {
        }
        MyAsyncHttpClient.post(context, url_LoanMoneyInfo, json, jsonResponse);
    }

    //设置push信息状态为已读
    public void tool_UMessageStatus(Context context, int id, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for marking a message as read.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // The int message id is sent as id, and a JSONException here is swallowed without a trace.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_UMessageStatus, json, jsonResponse);
    }

    //提交人脸认证信息
    public void cert_face(Context context, FaceModel faceModel, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the face-certification submission.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Copies all sixteen FaceModel values under the same snake_case names the getters use. A
        // getter that returns null leaves its key out, because org.json put removes the mapping
        // for a null value.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("be_idcard", faceModel.getBe_idcard());
            parameters.put("result_auth", faceModel.getResult_auth());
            parameters.put("id_name", faceModel.getId_name());
            parameters.put("id_no", faceModel.getId_no());
            parameters.put("state_id", faceModel.getState_id());
            parameters.put("flag_sex", faceModel.getFlag_sex());
            parameters.put("date_birthday", faceModel.getDate_birthday());
            parameters.put("start_card", faceModel.getStart_card());
            parameters.put("addr_card", faceModel.getAddr_card());
            parameters.put("branch_issued", faceModel.getBranch_issued());
            parameters.put("url_frontcard", faceModel.getUrl_frontcard());
            parameters.put("url_backcard", faceModel.getUrl_backcard());
            parameters.put("url_photoget", faceModel.getUrl_photoget());
            parameters.put("url_photoliving", faceModel.getUrl_photoliving());
            parameters.put("ret_code", faceModel.getRet_code());
            parameters.put("ret_msg", faceModel.getRet_msg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_FaceCert, parameters, jsonResponse);
    }

    // 信用卡认证
    public void cert_CreditCardCert(Context context, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling; no arguments besides the callback.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Posts with no body to the inline Cert/CreditCardCert path.
        MyAsyncHttpClient.post(context, Global.HOST + "Cert/CreditCardCert", null, jsonResponse);
    }

    // 手机号认证
    public void cert_phone(Context context, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling around an empty request.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Posts with no body to url_MobileCert and returns the reply after the code check.
        MyAsyncHttpClient.post(context, url_MobileCert, null, jsonResponse);
    }

    //获取邀请好友列表
    public void MyTuiJianList(Context context, int rows, int page, final APIManagerInterface.common_list listBlock) {
        // Parses dynamic.rows into InviteModel objects only when the code is 1. A non-1 code gets
        // Failure plus showMsg, while a missing key gets Failure alone.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        List<InviteModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), InviteModel.class);
                        listBlock.Success(context, arraysModel, null);
                    } catch (JSONException e) {
                        listBlock.Failure(context, response);
                    }
                } else {
                    listBlock.Failure(context, response);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                listBlock.Failure(context, response);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // rows is the page size and page the page number, both passed through unchanged.
            parameters.put("rows", rows);
            parameters.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MyTuiJianList, parameters, jsonResponse);
    }

    // 提交用户定位位置
    public void MemberLocation(Context context, String address, double jd, double wd, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the location upload.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Province, city and district names are always sent blank here. Only the free-text address
        // and the jd and wd doubles carry data.
        JSONObject json = new JSONObject();
        try {
            json.put("provicename", "");
            json.put("cityname", "");
            json.put("disname", "");
            json.put("address", address);
            // org.json rejects NaN or infinite doubles with a JSONException. If jd is such a
            // value, put throws and the empty catch swallows it, so neither jd nor wd is in the
            // body that is still posted.
            json.put("jd", jd);
            json.put("wd", wd);
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_MemberLocation, json, jsonResponse);
    }

    //	验证短信获取值
    public void validateSmsCode(Context context, String UserId, String ctm, String PhoneToken, String randomCode, String captchaCode, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the code check.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // The same ctm, phonetoken and userid trio is also sent by sendTwoCode, sendLoginSmsCode,
        // CJCaiJi and checkPhonePsd1.
        JSONObject json = new JSONObject();
        try {
            json.put("ctm", ctm);
            json.put("phonetoken", PhoneToken);
            json.put("userid", UserId);
            // The randomCode argument is sent as "randomcode" and captchaCode as "captchacode".
            json.put("randomcode", randomCode);
            json.put("captchacode", captchaCode);
            // The phone number is not a parameter: it is read from preferences under Phone at call
            // time. Whatever PrefsUtil returns for that key is what the server receives.
            json.put("mobilephone", PrefsUtil.getString(context, "Phone"));
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_validateSmsCode, json, jsonResponse);
    }

    // 发送短信验证码
    public void sendTwoCode(Context context, String UserId, String ctm, String PhoneToken, String phone, String captchaCode, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for sending the code.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Unlike validateSmsCode, the number comes from the phone argument rather than from
        // preferences.
        JSONObject json = new JSONObject();
        try {
            json.put("ctm", ctm);
            json.put("phonetoken", PhoneToken);
            json.put("userid", UserId);
            json.put("mobilephone", phone);
            json.put("captchacode", captchaCode);
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_sendTwoCode, json, jsonResponse);
    }

    //	 通知采集完成
    public void CJCaiJi(Context context, String ctm, String phonetoken, String userid, String mobilephone, final APIManagerInterface.baseBlock block) {
        // No code check: every decoded reply goes to Success with its code, so the caller must
        // test result itself. This handler never calls showMsg.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Four identifying values only: phonetoken, userid, ctm and mobilephone.
        JSONObject json = new JSONObject();
        try {
            json.put("phonetoken", phonetoken);
            json.put("userid", userid);
            json.put("ctm", ctm);
            json.put("mobilephone", mobilephone);
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_caiji, json, jsonResponse);
    }

    //回传查验短信验证码和爬虫密码
    public void checkPhonePsd1(Context context, String ctm, String phonetoken, String userid, String phonePsd, String pwd, String captchaCode, String smsCode, final APIManagerInterface.baseBlock block) {
        // Like CJCaiJi, this forwards any decoded reply to Success whatever its code, and only the
        // MyJsonResponse failure path reaches Failure.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            // Session trio first, then the credentials and the two codes.
            json.put("ctm", ctm);
            json.put("phonetoken", phonetoken);
            json.put("userid", userid);
            // phonePsd goes under "password" and pwd under "websitepassword"; captchaCode is the
            // captcha and smsCode the SMS code.
            json.put("password", phonePsd);
            json.put("websitepassword", pwd);
            json.put("captchacode", captchaCode);
            json.put("smscode", smsCode);
        } catch (JSONException e) {

        }
        // Posts to the loginToPhone constant.
        MyAsyncHttpClient.post(context, loginToPhone, json, jsonResponse);
    }

    //电信运营商短信验证码
    public void sendLoginSmsCode(Context context, String UserId, String ctm, String PhoneToken, String phone, String captchaCode, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling with showMsg on rejection.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Same five keys as sendTwoCode; the two methods differ only in the endpoint.
        JSONObject json = new JSONObject();
        try {
            json.put("ctm", ctm);
            json.put("phonetoken", PhoneToken);
            json.put("userid", UserId);
            json.put("mobilephone", phone);
            json.put("captchacode", captchaCode);
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_sendLoginSmsCode, json, jsonResponse);
    }

    //电信运营商配置
    public void phoneConfig(Context context, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling; the configuration comes back raw.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // The method and the URL constant are both named phoneConfig. Used as a value, the plain
        // name resolves to the static String field, because a method name cannot stand as an
        // expression.
        MyAsyncHttpClient.post(context, phoneConfig, null, jsonResponse);
    }

    //获取用户分享连接
    public void tool_MemberShareUrl(Context context, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling; the share link is read by the caller from the raw body.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // No body is sent.
        MyAsyncHttpClient.post(context, url_obtainShare, null, jsonResponse);
    }

    //删除社区紧急好友
    public void cert_delete_social(final Context context, int id, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the delete request.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // id names the entry to remove, and a JSONException here is ignored silently.
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("id", id);
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_DeleteSocialInfo, parameter, jsonResponse);
    }

    //获取银行汇总信息
    public void cert_BankQYSet(final Context context, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling; the summary is returned raw.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Posts with a null body to the url_BankQYSet constant.
        MyAsyncHttpClient.post(context, url_BankQYSet, null, jsonResponse);
    }

    // 	获取优惠券
    public void getCouponInfo(final Context context, final APIManagerInterface.common_list listBlock) {
        // Parses the top-level list key into CouponModel objects without looking at the result
        // code. A reply without list ends in Failure through the JSONException from getString.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<CouponModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), CouponModel.class);
                    listBlock.Success(context, arraysModel, null);
                } catch (JSONException e) {
                    listBlock.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                listBlock.Failure(context, response);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // type -1 is the only parameter sent.
            parameters.put("type", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_coupon, parameters, jsonResponse);
    }

    // 获取城市省区县
    public void getArea(final Context context, final APIManagerInterface.common_list listBlock) {
        // Also skips the code check and reads dynamic.rows into ProvinceModel objects, so any
        // reply that has those keys is treated as success.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<ProvinceModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), ProvinceModel.class);
                    listBlock.Success(context, arraysModel, null);
                } catch (JSONException e) {
                    listBlock.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                listBlock.Failure(context, response);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // All three filters are empty strings, so the request carries no narrowing value.
            parameters.put("provinceid", "");
            parameters.put("status", "");
            parameters.put("name", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_area, parameters, jsonResponse);
    }

    // uploadImg
    public void tool_upload(Context context, File file, final APIManagerInterface.baseBlock tableViewBlock) {

        // Every decoded reply goes to Success with its code. The caller checks result and reads
        // what it needs from the raw body.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                tableViewBlock.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                tableViewBlock.Failure(context, response, result);
            }
        };
        // Uses MyAsyncHttpClient.upload instead of post and sends the file under the form field
        // PicURL.
        MyAsyncHttpClient.upload(context, url_tool_uploadimg, "PicURL", file, jsonResponse);
    }

    // qureyMyLoanRecord
    public void user_myLoanInfo(final Context context, int index, int pageSize, int status, int type, final APIManagerInterface.common_list tableViewBlock) {
        // No code check here: dynamic.rows becomes BorrowModel objects, as in Member_MyLoanApply
        // but without reading totalMoney.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<BorrowModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), BorrowModel.class);
                    tableViewBlock.Success(context, arraysModel, null);
                } catch (JSONException e) {
                    tableViewBlock.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                tableViewBlock.Failure(context, response);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // The page size goes out under row (singular), while Member_MyLoanApply sends rows to
            // the same path.
            parameters.put("row", pageSize);
            parameters.put("page", index);
            parameters.put("status", status);
            parameters.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MyLoanApply, parameters, jsonResponse);
    }

    //上传头像
    public void user_uploadHead(Context context, String base64String, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the avatar upload.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // The picture travels as a base64 string inside the JSON body under head, not as a file
        // part like tool_upload.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("head", base64String);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Uploadhead_url, parameters, jsonResponse);
    }


    /**
     * pageId is an int and is sent as "pageid".
     */
    public void getSinglePage(Context context, int pageId, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling; the page content comes back in the raw body.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("pageid", pageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolSinglePage, params, jsonResponse);

    }

    // 广告调用
    public void tool_Advertising(final Context context, int _id, final APIManagerInterface.baseBlock tableViewBlock) {
        // Standard code-1 handling; the caller receives the advertising data raw.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {

                if (result == 1) {
                    tableViewBlock.Success(context, response, result);
                } else {
                    tableViewBlock.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {

                tableViewBlock.Failure(context, response, result);
            }
        };
        // _id is sent as adid.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("adid", _id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_Advertising, parameters, jsonResponse);
    }

    /**
     * Fetches Tool/BasicInfo with a null body and returns it raw after the code-1 check, calling
     * showMsg on any other code.
     */
    public void getBasicInfo(final Context context, final APIManagerInterface.baseBlock block) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_toolBasicInfo, null, jsonResponse);
    }

    /**
     * Reads the top-level list into RelationModel objects for a common_list callback, without
     * checking the code first. proid is sent as propertyid and type as type.
     */
    public void tool_TermInfo(final Context context, int type, int proid, final APIManagerInterface.common_list listBlock) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<RelationModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), RelationModel.class);
                    listBlock.Success(context, arraysModel, null);
                } catch (JSONException e) {
                    listBlock.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                listBlock.Failure(context, response);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("propertyid", proid);
            parameters.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolTermInfo, parameters, jsonResponse);
    }

    //消息
    public void getMessage(Context context, int index, int pageSize, final APIManagerInterface.common_list listBlock) {
        // Returns MessageModel objects from dynamic.rows, or Failure when the code is not 1 or the
        // keys are missing.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    // The result is read from the body with getInt instead of using the result
                    // argument. If the key is absent, getInt throws and the catch reports Failure.
                    if (response.getInt("result") == 1) {
                        List<MessageModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), MessageModel.class);
                        listBlock.Success(context, arraysModel, null);
                    } else {
                        listBlock.Failure(context, response);
                    }
                } catch (JSONException e) {
                    listBlock.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                listBlock.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("page", index);
            // Paging keys here are page and row, unlike the rows key in tool_MySysMessage, which
            // hits the same path.
            params.put("row", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MySysMessage, params, jsonResponse);
    }


    // getBankInfo 银行信息
    public void getBankInfo(final Context context, final APIManagerInterface.common_list listBlock) {
        // Loads the bank list, checking the body's own result key as getMessage does.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    if (response.getInt("result") == 1) {
                        List<BankModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), BankModel.class);
                        // Each bank's comma-separated BankNOQZ string is split into BinArray
                        // before the list is returned. For example, "12,34" gives ["12","34"], and
                        // a string without a comma gives a one-element array.
                        for (BankModel bankModel : arraysModel) {
                            bankModel.setBinArray(bankModel.getBankNOQZ().split(","));
                        }
                        listBlock.Success(context, arraysModel, null);
                    } else {
                        listBlock.Failure(context, response);
                    }
                } catch (JSONException e) {
                    listBlock.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                listBlock.Failure(context, response);
            }
        };
        // Posts with a null body to url_toolBankInfo.
        MyAsyncHttpClient.post(context, url_toolBankInfo, null, jsonResponse);
    }

    //TimeStamp
    public void getTimeStamp(final Context context, final APIManagerInterface.common_object objectBlock) {
        // Parses the model key into a TimeStampModel without checking the code. user_login and
        // user_register take such an object and send its ID and Val as ticksid and ticks.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    TimeStampModel timeStampModel = com.alibaba.fastjson.JSONObject.parseObject(response.getString("model"), TimeStampModel.class);
                    objectBlock.Success(context, timeStampModel);
                } catch (JSONException e) {
                    objectBlock.Failure(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                objectBlock.Failure(context, response);
            }
        };
        // No body; the timestamp is whatever the server returns at the time of the call.
        MyAsyncHttpClient.post(context, url_TimeStamp, null, jsonResponse);
    }

    //会员信息
    public void member_MemberInfo(final Context context, final APIManagerInterface.common_object objectBlock) {
        // Declared as MyJsonResponse<org.json.JSONObject>, spelling out the same JSONObject type
        // the other handlers use.
        MyJsonResponse<org.json.JSONObject> jsonResponse = new MyJsonResponse<org.json.JSONObject>(context) {
            @Override
            public void onMySuccess(org.json.JSONObject response, int result) {
                if (result == 1) {
                    try {
                        // Only code 1 reaches the parse, which reads the data key into a
                        // UserModel.
                        UserModel userModel = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), UserModel.class);
                        // The UID is cached in preferences as a string before the callback runs.
                        // For example, UID 42 is stored as "42", so code reading UID inside
                        // Success already sees the new value.
                        PrefsUtil.setString(context, "UID", userModel.getUID() + "");
                        objectBlock.Success(context, userModel);
                    } catch (JSONException e) {
                        objectBlock.Failure(context, response);
                    }
                } else {
                    objectBlock.Failure(context, response);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(org.json.JSONObject response, int result) {
                objectBlock.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_memberInfo, null, jsonResponse);

    }

    // getCertStatus 各种认证是否完成
    public void cert_CertStatus(Context context, final APIManagerInterface.common_object objectBlock) {
        // No code check: data becomes an AuthenModel, and a missing data key goes to Failure.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    AuthenModel authenModel = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), AuthenModel.class);
                    objectBlock.Success(context, authenModel);
                } catch (JSONException e) {
                    objectBlock.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                objectBlock.Failure(context, response);
            }
        };
        // Posts with a null body to certStatus_url.
        MyAsyncHttpClient.post(context, certStatus_url, null, jsonResponse);
    }

    // applyLoanStatus 申请致贷是否符合条件
    public void loan_applyLoanStatus(Context context, final APIManagerInterface.baseBlock block) {
        // Every decoded reply is passed to Success with its code. The caller decides on
        // eligibility from result and the body.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_applyStatus, null, jsonResponse);

    }

    // 身份证认证
    public void cert_idcard(Context context, String cardzmurl, String cardfmurl, String cardurl, final APIManagerInterface.baseBlock tableViewBlock) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                // For a non-1 code this shows the body's message with MyToast directly instead of
                // calling showMsg. If message is missing, the exception is only printed, after
                // Failure has already run.
                if (result == 1) {
                    tableViewBlock.Success(context, response, result);
                } else {
                    tableViewBlock.Failure(context, response, result);
                    try {
                        MyToast.showToast(context, response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                tableViewBlock.Failure(context, response, result);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // The three image addresses are sent under the same names as the arguments.
            parameters.put("cardzmurl", cardzmurl);
            parameters.put("cardfmurl", cardfmurl);
            parameters.put("cardurl", cardurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, cert_card_url, parameters, jsonResponse);
    }

    //活体验证结果身份信息提交
    public void cert_FaceDetectEnd(Context context, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling; no body is sent.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_faceDetectEnd, null, jsonResponse);
    }

    // 实名认证
    public void cert_trueName(Context context, String truename, String cardno, final APIManagerInterface.baseBlock baseBlock) {
        // Standard code-1 handling for the name check.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    baseBlock.Success(context, response, result);
                } else {
                    baseBlock.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                baseBlock.Failure(context, response, result);
            }
        };
        // Name and card number go out as truename and cardno.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("truename", truename);
            parameters.put("cardno", cardno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, cert_truename_url, parameters, jsonResponse);
    }

    // 提交支付宝信息
    public void cert_alipay(Context context, AlipayModel model, final APIManagerInterface.baseBlock tableViewBlock) {
        // Standard code-1 handling for the account submission.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    tableViewBlock.Success(context, response, result);
                } else {
                    tableViewBlock.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                tableViewBlock.Failure(context, response, result);
            }
        };
        // Only the name, email, mobile and TBName values come from the model. The name goes out as
        // truename, and balance and the three quota fields are always 0.
        JSONObject params = new JSONObject();
        try {
            params.put("truename", model.getName());
            params.put("balance", 0);
            params.put("email", model.getEmail());
            params.put("mobile", model.getMobile());
            params.put("quota", 0);
            params.put("repayquota", 0);
            params.put("availquota", 0);
            params.put("tbName", model.getTBName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, cert_zfb_url, params, jsonResponse);
    }

    // 提交淘宝信息
    public void cert_tb(Context context, List<TaoBaoModel> models, final APIManagerInterface.baseBlock tableViewBlock) {
        // Standard code-1 handling for the list submission.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    tableViewBlock.Success(context, response, result);
                } else {
                    tableViewBlock.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                tableViewBlock.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // The list is sent as its toString text under dynamic, not as a JSON array. For the
            // usual List classes this is each element's toString joined in brackets, such as [a,
            // b] for two models.
            params.put("dynamic", models.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_addtbinfo, params, jsonResponse);
    }

    // 获取所有认证信息
    public void cert_CertSetInfo(final Context context, final APIManagerInterface.CertSetInfoList certSetInfoList) {
        // No code check. The reply must carry both data and list, or Failure follows.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    // 获取身份信息的KEY
                    String key = response.getString("data");
                    // The data string is stored under idCerKey before list is read, so it is saved
                    // even when list is missing and Failure follows.
                    PrefsUtil.setString(context, "idCerKey", key);
                    List<CertificationModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), CertificationModel.class);
                    List<CertificationModel> kx = new ArrayList<>();
                    List<CertificationModel> bb = new ArrayList<>();
                    // Entries whose IsShow is not 0 are dropped, and the rest are split by IsCert.
                    // For example, (show 0, cert 1), (show 0, cert 0) and (show 1, cert 1) put the
                    // first in bb, the second in kx and the third nowhere.
                    for (CertificationModel model : arraysModel) {
                        if (model.getIsShow() == 0) {
                            if (model.getIsCert() == 1) {
                                bb.add(model);
                            } else
                                kx.add(model);
                        }
                    }
                    // bb fills the callback's first list and kx its second, with pageInfo null.
                    certSetInfoList.Success(context, bb, kx, null);
                } catch (JSONException e) {
                    certSetInfoList.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                certSetInfoList.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, certSetInfo_url, null, jsonResponse);
    }

    // login 登录
    public void user_login(Context context, TimeStampModel model, String phone, String rsaPwd, final APIManagerInterface.baseBlock baseBlock) {
        // ticksid and ticks come from the TimeStampModel's ID and Val. rsaPwd is sent unchanged
        // under pwd.
        JSONObject params = new JSONObject();
        try {
            params.put("ticksid", model.getID());
            params.put("ticks", model.getVal());
            params.put("mobile", phone);
            params.put("pwd", rsaPwd);
            String devicetoken = PrefsUtil.getString(context, "DeviceToken");
            // A null or empty DeviceToken preference becomes "". devicetoken is therefore always
            // present as a string, whereas org.json put would drop the key for a null value.
            if (devicetoken == null || devicetoken.length() == 0)
                devicetoken = "";
            params.put("devicetoken", devicetoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Standard code-1 handling for the login reply.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    baseBlock.Success(context, response, result);
                } else {
                    baseBlock.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                baseBlock.Failure(context, response, result);
            }
        };

        MyAsyncHttpClient.post(context, url_login, params, jsonResponse);

    }

    // register 用户注册
    public void user_register(Context context, TimeStampModel model, String phone, String rsaPwd, String code, final APIManagerInterface.baseBlock baseBlock) {
        // Same keys as user_login plus the code argument under code.
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("ticksid", model.getID());
            parameter.put("ticks", model.getVal());
            parameter.put("mobile", phone);
            parameter.put("pwd", rsaPwd);
            parameter.put("code", code);
            String devicetoken = PrefsUtil.getString(context, "DeviceToken");
            // The same null-or-empty fallback as user_login keeps devicetoken present in the body.
            if (devicetoken == null || devicetoken.length() == 0)
                devicetoken = "";
            parameter.put("devicetoken", devicetoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Standard code-1 handling for registration.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    baseBlock.Success(context, response, result);
                } else {
                    baseBlock.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                baseBlock.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_register, parameter, jsonResponse);

    }

    // sendCode: 获取短信验证码
    public void tool_SendCodeWith(Context context, int codeType, String phone, String piccode, final APIManagerInterface.baseBlock baseBlock) {

        // codeType goes out as type, and piccode is sent alongside the mobile number.
        JSONObject params = new JSONObject();
        try {
            params.put("type", codeType);
            params.put("mobile", phone);
            params.put("piccode", piccode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Standard code-1 handling; a rejected request is reported and then shown through showMsg.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    baseBlock.Success(context, response, result);
                } else {
                    baseBlock.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                baseBlock.Failure(context, response, result);
            }
        };

        MyAsyncHttpClient.post(context, url_SendCode, params, jsonResponse);
    }

    // resetQR 找回二次密码
    public void member_resetQR(Context context, String code, String phone, final APIManagerInterface.baseBlock baseBlock) {
        // code and mobile are the only keys.
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Standard code-1 handling for the reset.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    baseBlock.Success(context, response, result);
                } else {
                    baseBlock.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                baseBlock.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_resetQR, params, jsonResponse);
    }

    // resetPwd 重置登录密码
    public void member_resetPwd(Context context, String code, String mobile, String pwd, final APIManagerInterface.baseBlock baseBlock) {
        // The new password goes out as pwd exactly as given, and unlike login no timestamp pair is
        // sent.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("mobile", mobile);
            json.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Standard code-1 handling for the password reset.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    baseBlock.Success(context, response, result);
                } else {
                    baseBlock.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                baseBlock.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_resetPWD, json, jsonResponse);
    }

    //	更新会员信息
    public void member_UpdateMember(final Context context, JSONObject jsonObject, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the profile update.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // The caller's JSONObject is posted as the body unchanged; this method adds no keys of its
        // own.
        MyAsyncHttpClient.post(context, url_UpdateMember, jsonObject, jsonResponse);
    }

    //	更改登录密码
    public void member_UpPwd(Context context, String oldpwd, String pwd, final APIManagerInterface.baseBlock baseBlock) {
        // pwd goes out as newpwd next to oldpwd.
        JSONObject params = new JSONObject();
        try {
            params.put("oldpwd", oldpwd);
            params.put("newpwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Standard code-1 handling for the password change.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    baseBlock.Success(context, response, result);
                } else {
                    baseBlock.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                baseBlock.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_uppwd, params, jsonResponse);
    }


    // 借款下单
    public void loan_applyLoan(Context context, LoanModel model, final APIManagerInterface.baseBlock block) {
        JSONObject params = new JSONObject();
        try {
            // money, backm and comoney pass through Global.fmtMoney. Productid, days, couponid,
            // ispublic, yearrate, retype and loanuse are copied from the model.
            params.put("productid", model.getProductid());
            params.put("money", Global.fmtMoney(model.getMoney()));
            params.put("days", model.getDays());
            // Fees and interest are always sent as 0 from here; the rest come from the model.
            params.put("applyfee", 0);//申请手续费
            params.put("userfee", 0);//借款管理费
            params.put("interest", 0);//（总）利息
            params.put("backm", Global.fmtMoney(model.getBackm()));//到期应还金额
            params.put("couponid", model.getCouponid());//优惠券ID
            params.put("comoney", Global.fmtMoney(model.getComoney()));//优惠券金额
            params.put("ispublic", model.getIspublic());
            params.put("yearrate", model.getYearrate());
            params.put("retype", model.getRetype());
            params.put("loanuse", model.getLoanuse());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Standard code-1 handling for the order.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_applyLoan, params, jsonResponse);
    }

    //续期策略
    public void loan_RenewSetInfo(Context context, final APIManagerInterface.common_list block) {
        // No code check: list becomes LoanBaseInfoModel objects, and pageInfo is null.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<LoanBaseInfoModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), LoanBaseInfoModel.class);
                    block.Success(context, arraysModel, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        // Posts with a null body to url_RenewSetInfo.
        MyAsyncHttpClient.post(context, url_RenewSetInfo, null, jsonResponse);
    }


    // 	获取借款里面的描述 利息，服务费，手续费
    public void load_getLoanInfo(Context context, final APIManagerInterface.common_list block) {
        // Parses list into LoanTermModel objects, the same model load_getTermInfo fills from its
        // own endpoint.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<LoanTermModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), LoanTermModel.class);
                    block.Success(context, arraysModel, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        // Posts with a null body to url_loaninfo.
        MyAsyncHttpClient.post(context, url_loaninfo, null, jsonResponse);
    }

    // 获取借款期限列表
    public void load_getTermInfo(Context context, final APIManagerInterface.common_list block) {
        // No code check; any reply with a list key is parsed and treated as success.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<LoanTermModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), LoanTermModel.class);
                    block.Success(context, arraysModel, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        // Posts with a null body to url_terminfo.
        MyAsyncHttpClient.post(context, url_terminfo, null, jsonResponse);
    }

    // getXueXinLoginInfo
    public void cert_getXueXinLoginInfo(Context context, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling; the login details are read from the raw body.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_xuexinLoginInfo, null, jsonResponse);
    }

    //LoginToXueXin
    public void cert_LoginToXueXin(Context context, String account, String psd, String key, String code, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the login attempt.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject parameters = new JSONObject();
        try {
            // account, psd, key and code go out as lnetact, lnetpsd, lt and yzm.
            parameters.put("lnetact", account);
            parameters.put("lnetpsd", psd);
            parameters.put("lt", key);
            parameters.put("yzm", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_xuexinLogin, parameters, jsonResponse);
    }

    //获取运营商类型
    public void cert_MobileChannels(Context context, final APIManagerInterface.baseBlock block) {
        // No code check; the reply goes to Success with its code.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_phonechannels, null, jsonResponse);
    }

    //运营商认证
    public void cert_MobileCert(Context context, String pwd, final APIManagerInterface.baseBlock block) {
        // No code check, so the caller reads result to learn whether the password was accepted.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // pwd is sent under password exactly as given.
            params.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyAsyncHttpClient.post(context, url_mobileCert, params, jsonResponse);
    }

    //通知采集完成
    public void cert_MobileCaiJiWithTaskID(Context context, String taskID, final APIManagerInterface.baseBlock block) {
        // Any decoded reply is forwarded to Success; the caller tests result.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // The task id is the only parameter. The two methods below send the same taskid key.
            params.put("taskid", taskID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyAsyncHttpClient.post(context, url_MobileCaiJiWithTaskID, params, jsonResponse);

    }

    //回传查验短信验证码
    public void cert_sendMobileCodeYZWithTaskID(Context context, String taskId, String code, final APIManagerInterface.baseBlock block) {
        // No code check; the result code travels to Success for the caller to test.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // taskid plus the code argument.
            params.put("taskid", taskId);
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyAsyncHttpClient.post(context, url_SendMobileCodeYZ, params, jsonResponse);
    }

    //重新发送验证码
    public void cert_sendMobileCodeWithTaskID(Context context, String taskId, String type, final APIManagerInterface.baseBlock block) {
        // No code check, as with the other task-id methods.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // type is a String here, unlike the int type keys used elsewhere in this class.
            params.put("taskid", taskId);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyAsyncHttpClient.post(context, url_sendMobileCodeWithTaskID, params, jsonResponse);
    }

    // 芝麻认证
    public void cert_SesameLetter(Context context, String name, String cardno,
                                  final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the certification request.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // name and cardno are sent as passed.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("name", name);
            parameters.put("cardno", cardno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_SesameLetterCert, parameters, jsonResponse);
    }

    //保存社区详细身份信息
    public void cert_SaveSocialInfo(Context context, SocialModel model,
                                    final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for saving one contact entry.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // Some getters map to different keys: PropertyID goes out as proid, ProParamID as
            // paramid and ID as socialid.
            parameters.put("name", model.getName());
            parameters.put("mobile", model.getMobile());
            parameters.put("proid", model.getPropertyID());
            parameters.put("paramid", model.getProParamID());
            parameters.put("socialid", model.getID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_saveSocialInfo, parameters, jsonResponse);
    }

    //保存详细身份信息
    public void cert_MemberInfoCert(Context context, UserModel model, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the profile certification.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // type is always 0. The remaining values come from the UserModel, and the marriage
            // value goes under isMarriage, the only camelCase key in this body.
            parameters.put("type", 0);
            parameters.put("educationid", model.getEducationID());
            parameters.put("isMarriage", model.getMarriage());
            parameters.put("jtprovinceid", model.getJTProvinceID());
            parameters.put("jtcityid", model.getJTCityID());
            parameters.put("jtdisid", model.getJTDisID());
            parameters.put("jtaddress", model.getJTAddress());
            parameters.put("jjtime", model.getJjtime());
            parameters.put("occupationid", model.getOccupationID());
            parameters.put("companyname", model.getCompanyName());
            parameters.put("gzprovinceid", model.getGZProvinceID());
            parameters.put("gzcityid", model.getGZCityID());
            parameters.put("gzdisid", model.getGZDisID());
            parameters.put("gzaddress", model.getGZAddress());
            parameters.put("companymobile", model.getCompanyMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyAsyncHttpClient.post(context, url_memberinfoCert, parameters, jsonResponse);
    }

    /**
     * Submits bank card details from a BankCertModel to /Cert/BankCert with the standard code-1
     * handling. Ten model values are copied under lowercase keys.
     */
    public void cert_bankCert(Context context, BankCertModel model, final APIManagerInterface.baseBlock block) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("name", model.getName());
            parameters.put("cardno", model.getCardno());
            parameters.put("mobile", model.getMobile());
            parameters.put("bankid", model.getBankID());
            parameters.put("provinceid", model.getProvinceID());
            parameters.put("cityid", model.getCityID());
            parameters.put("disid", model.getDisID());
            parameters.put("address", model.getAddress());
            parameters.put("openbankname", model.getOpenBankName());
            parameters.put("bankno", model.getBankNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyAsyncHttpClient.post(context, url_bankCert, parameters, jsonResponse);
    }

    //保存社区认证信息
    public void cert_SaveSocialCert(Context context, String qqno, String wxno,
                                    List<SocialModel> models, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the batch save.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // The models list is put into the JSONObject as a Java object rather than converted to
            // a JSONArray first.
            parameters.put("dynamic", models);
            // isEmpty is called on qqno and wxno, so both must be non-null. An empty value is sent
            // as an empty string.
            parameters.put("qq", qqno.isEmpty() ? "" : qqno);
            parameters.put("wechat", wxno.isEmpty() ? "" : wxno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_saveSocialCert, parameters, jsonResponse);
    }

    //社区认证信息
    public void cert_socialInfo(Context context, final APIManagerInterface.common_list block) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                // Only code 1 is parsed, from data into SocialModel objects; other codes get
                // Failure without showMsg.
                if (result == 1) {
                    try {
                        List<SocialModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getString("data"), SocialModel.class);
                        block.Success(context, arraysModel, null);
                    } catch (JSONException e) {
                        // On a parse error a toast is shown and Failure runs.
                        MyToast.showToast(context, e.getMessage());
                        block.Failure(context, response);
                    }
                } else {
                    block.Failure(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_SocialInfo, null, jsonResponse);
    }

    //FAQ
    public void tool_faq(Context context, final APIManagerInterface.common_list block) {
        // Only code 1 is parsed. Other codes go to Failure without any message.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        // Parses dynamic.rows; a parse error shows a toast and Failure runs.
                        List<FAQModel> arraysModel = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), FAQModel.class);
                        block.Success(context, arraysModel, null);
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                        block.Failure(context, response);
                    }
                } else {
                    block.Failure(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            // categoryid 11 is the only parameter, with no paging keys, so the server decides how
            // many rows come back.
            jsonObject.put("categoryid", 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolFAQ, jsonObject, jsonResponse);
    }

    /**
     * Posts msg as remark to Tool/AddLeaveMsg with the standard code-1 handling.
     */
    public void tool_addMsg(Context context, String msg, final APIManagerInterface.baseBlock block) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("remark", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolMsg, parameters, jsonResponse);
    }

    // qureyMyApplyLoan
    public void loan_MyApplyLoan(final Context context, int id, final APIManagerInterface.common_object objectBlock) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                // No code check: data is parsed into a RepayModel, the type that
                // loan_RepaymentLoan and loan_ApplyRenew take as input.
                try {
                    RepayModel repayModel = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), RepayModel.class);
                    objectBlock.Success(context, repayModel);
                } catch (JSONException e) {
                    objectBlock.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                objectBlock.Failure(context, response);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // The int id is sent as loanid.
            parameters.put("loanid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_myApplyLoan, parameters, jsonResponse);
    }

    // 借款设置信息
    public void loan_SetInfo(Context context, final APIManagerInterface.baseBlock block) {
        // No code check; every decoded reply is forwarded to Success with its result.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Posts with a null body to url_LoanSetInfo.
        MyAsyncHttpClient.post(context, url_LoanSetInfo, null, jsonResponse);
    }

    // 	Repayment
    public void loan_RepaymentLoan(Context context, RepayModel model, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the repayment.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // AdoptMoney becomes money. backm is AdoptBackM plus FinePayable, added before
            // formatting, so 100 and 5 are sent as Global.fmtMoney of 105.
            parameters.put("money", Global.fmtMoney(model.getAdoptMoney()));
            parameters.put("backm", Global.fmtMoney(model.getAdoptBackM() + model.getFinePayable()));
            // The model's Loanid is sent under recordid, not loanid.
            parameters.put("recordid", model.getLoanid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_RepaymentLoan, parameters, jsonResponse);
    }

    // 取消下单
    public void loan_CancelLoan(Context context, int LoanId, final APIManagerInterface.baseBlock baseBlock) {
        // Standard code-1 handling for the cancellation.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    baseBlock.Success(context, response, result);
                } else {
                    baseBlock.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                baseBlock.Failure(context, response, result);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // The int id is sent as loanid.
            parameters.put("loanid", LoanId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_CancelLoan, parameters, jsonResponse);
    }

    // ApplyRenew
    public void loan_ApplyRenew(Context context, RepayModel model, final APIManagerInterface.baseBlock block) {
        // Standard code-1 handling for the renewal request.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // Every money field passes through Global.fmtMoney; days and loan id go unchanged.
            params.put("money", Global.fmtMoney(model.getAdoptMoney()));
            params.put("loanid", model.getLoanid());
            params.put("days", model.getDays());
            params.put("applyfee", Global.fmtMoney(model.getXqApplyfee()));
            params.put("userfee", Global.fmtMoney(model.getXqUserfee()));
            params.put("interest", Global.fmtMoney(model.getXqInterestfee()));
            params.put("backm", Global.fmtMoney(model.getBackm()));
            params.put("paymoney", Global.fmtMoney(model.getPaymoney()));
            // time is the model's value plus one and is not formatted. For example, 2 is sent as
            // 3.0 because adding 1.0F makes the result a float.
            params.put("time", model.getTime() + 1.0F);
            params.put("servicecost", Global.fmtMoney(model.getServiceCost()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_ApplyRenew, params, jsonResponse);
    }

    // RenewPay 续期
    public void loan_RenewPayWithRenewid(Context context, int id, float Allprice, int Way, String number, int type, final APIManagerInterface.baseBlock baseBlock) {
        // Standard code-1 split, written without braces around the Success branch.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1)
                    baseBlock.Success(context, response, result);
                else {
                    baseBlock.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                baseBlock.Failure(context, response, result);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // id is sent as renewid.
            parameters.put("renewid", id);
            // The float total is formatted before sending; Way goes as "paytype" and number as
            // "remark".
            parameters.put("paymoney", Global.fmtMoney(Allprice));
            parameters.put("paytype", Way);
            parameters.put("remark", number);
            parameters.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_RenewPay, parameters, jsonResponse);
    }

    /**
     * Asks Tool/MaxVersion for the newest version with type 1 and returns a VersionModel. A non-1
     * code, a missing data key or a null parse all end in Failure, and showMsg is not called.
     */
    public void get_version(final Context context, final APIManagerInterface.common_object block) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        VersionModel versionModel = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), VersionModel.class);
                        // fastjson can return null here, for example when data holds JSON null, so
                        // this check turns that case into Failure instead of a Success with no
                        // model.
                        if (versionModel == null)
                            block.Failure(context, response);
                        else
                            block.Success(context, versionModel);
                    } catch (JSONException e) {
                        block.Failure(context, response);
                    }
                } else
                    block.Failure(context, response);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject parameters = new JSONObject();
        try {
            // type 1 is the only parameter sent.
            parameters.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, get_version, parameters, jsonResponse);
    }

}
