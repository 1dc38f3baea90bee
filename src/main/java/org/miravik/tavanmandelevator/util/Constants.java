/*
 * Holds app-wide values: the API base URLs and relative endpoint paths, activity and permission
 * request codes, integer codes for statuses, media, config and key types, notification ids, and
 * storage paths. Nearly all of them are static final literals, which javac inlines into the
 * classes that reference them, so changing one means rebuilding those classes. DIRECTORY and the
 * non-final fields are instead read at run time.
 */
package org.miravik.tavanmandelevator.util;

import android.os.Environment;

/**
 * The class is final, so it cannot be subclassed, and every member is static and reached through
 * the class name.
 */
public final class Constants {
    /**
     * The base URLs end in a slash and the METHOD_ paths have no leading one, so joining them
     * gives a single separator, e.g. BASE_URL + METHOD_SEND_CELL ends in "/api/Login/Login".
     */
    public static final String BASE_URL = "https://api.elevator-app.example/api/";
    public static final String BASE_URL_TEST = "https://test2.elevator-app.example/api/";


    /**
     * Unlike the rest, TOTAL_PROGRESS_BAR, SECTOR_CREATION_PDF and NUMBER_OF_PAGE are not final,
     * so they act as mutable state shared by the whole process. TOTAL_PROGRESS_BAR and
     * NUMBER_OF_PAGE hold 0 until some code assigns them.
     */
    public static int TOTAL_PROGRESS_BAR;
    public static int SECTOR_CREATION_PDF= 8;
    public static int NUMBER_OF_PAGE;
    public static final int ACTIVITY_REQUEST_CODE_MAP = 1;
    public static final int ACTIVITY_REQUEST_CODE_REGISTER = 1;
    public static final int ACTIVITY_REQUEST_CODE_SELECT_FILE = 2;
    public static final int ACTIVITY_REQUEST_CODE_REQUEST_CAMERA = 3;
    public static final int ACTIVITY_REQUEST_CODE_THEMES = 4;
    public static final int ACTIVITY_REQUEST_CODE_DURATION = 5;
    public static final int ACTIVITY_REQUEST_CODE_VEHICLES = 6;
    public static final int ACTIVITY_REQUEST_CODE_STATE = 7;
    public static final int ACTIVITY_REQUEST_CODE_CITY = 8;
    public static final int ACTIVITY_REQUEST_CODE_LEADER = 9;
    public static final int ACTIVITY_REQUEST_CODE_LOCAL_VEHICLES = 10;
    public static final int ACTIVITY_REQUEST_CODE_PLACE = 11;

    public static final int KEY_VALUE_THEMES = 1;
    public static final int KEY_VALUE_MEAL = 2;
    public static final int KEY_VALUE_VEHICLE = 3;
    public static final int KEY_VALUE_LOCAL_VEHICLE = 4;
    public static final int KEY_VALUE_PLACE = 1004;

    public static final int TOUR_STATUS_ACTIVE = 1;
    public static final int TOUR_STATUS_FILLED = 2;
    public static final int TOUR_STATUS_ENDED = 3;
    public static final int TOUR_STATUS_CANCELED = 4;
    public static final int TOUR_STATUS_ARCHIVE = 5;

    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_PHOTO_BYTES = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;
    public static final int MEDIA_TYPE_PHOTO_URI = 4;

    public static final int CONFIG_TYPE_UID = 1;
    public static final int CONFIG_TYPE_USER_ID = 2;
    public static final int CONFIG_TYPE_SEC_TOKEN = 3;
    public static final int CONFIG_TYPE_NOTIFICATION_ID = 4;
    public static final int CONFIG_TYPE_UPDATE_VERSION = 5;

    /**
     * Not final, so this folder name can be reassigned at run time; it is a bare name with no
     * separator, not a path.
     */
    public static String PATH_DIRECTORY_CONTRACT_FILES_TLIFT = "ContractFilesElevator";

    /**
     * CODE_PERMISSION_STORAGE is also non-final, and its value 1001 differs from the other
     * permission codes, 560 and 561.
     */
    public static int CODE_PERMISSION_STORAGE = 1001;
    public static final int EXTERNAL_STORAGE_PERMISION = 561;

    public static final int PHONE_CALL_PERMISION = 560;

    /**
     * Evaluated once, when the class is initialised, by concatenating the external-storage File
     * with a subfolder name. FileCreator.getNewPdfFile(String) creates this directory on demand
     * and builds PDF paths inside it.
     */
    public static final String DIRECTORY = Environment.getExternalStorageDirectory() + "/ElevatorCustomer";


    public static final int SERVICE_SERVICE_TYPE = 1;
    public static final int SERVICE_FAILURE_TYPE = 2;

    public static final String METHOD_CONFIRMATION = "Login/ValidActivityKey";
    public static final String METHOD_SEND_CELL = "Login/Login";
    public static final String METHOD_USER_AUTHENTICATE = "";
    public static final String METHOD_FORGOT_PASSWORD = "users/sendforgotPassword";
    public static final String METHOD_NEW_PASSWORD = "users/newPassword";
    public static final String METHOD_FORGOT_PASSWORD_CONFIRMATION ="passengers/validateandregister";
    public static final String METHOD_SIGNUP = "person/setpersonInfo";
    public static final String METHOD_SIGNUP_CONFIRMATION ="person/ValidateAndRegister";
    public static final String METHOD_GET_PAYMENTS ="payment/GetCustomerInvoices";
    public static final String METHOD_GET_NOT_PAYED ="payment/GetNotPayed";
    public static final String METHOD_GET_PAYMENTS_URL_DUE ="payment/GetDueForPay";
    public static final String METHOD_GET_PAYMENT_URL ="payment/GetServiceForPay";
    public static final String METHOD_GET_SERVICE_PAYMENT_URL_NEW ="payment/servicepay";
    public static final String METHOD_GET_PAYMENT_URL_NEW = "payment/ContractDetailPay";
    public static final String METHOD_GET_UPDATE = "update/GetCustomerUpdater";
    public static final String METHOD_GET_INSTALLMENTS = "payment/GetCustomerDues";
    public static final String METHOD_GET_CONTRACT_DETAILS = "Contract/GetContractForCustomer";
    public static final String METHOD_GET_SERVICES = "Service/GetAllCustomerService";
    public static final String METHOD_GET_FAILURE_DETAILS = "Payment/GetServiceInvoiceDetails";
    /**
     * Differs from METHOD_GET_FAILURE_DETAILS only in the letter case of its first path segment.
     */
    public static final String METHOD_GET_FAILURE_COMPLETE_DETAILS = "payment/GetServiceInvoiceDetails";
    public static final String METHOD_SET_FAILURE = "Service/PostFailureByCustomer";
    public static final String METHOD_SEND_REVIEW = "service/postServiceScore";
    public static final String METHOD_GET_CONTRACT_SERVICES = "Service/GetContractDetailDoneServices";
    public static final String METHOD_GET_CONTRACT_SERVICES_PAY = "Service/GetContractDetailServicesForPay";
    public static final String METHOD_GET_CONTRACT_PAYMENTS = "payment/GetContractPaymentsForMobile";
    public static final String METHOD_GET_CONTRACT_PAYMENTS_PAYED = "Customer/GetContractDetailPayments";

    public static final String METHOD_GET_COMPANY = "company/GetCompanyOfPerson";
    public static final String METHOD_GET_COMPANY_LOGO = "company/getCustomerCompanyInfo";
    /**
     * The two notification ids are distinct, so notifications posted with
     * NotificationManager.notify under each id do not replace one another.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String METHOD_GET_PAYMENT_CONTRACTS = "payment/GetContracts";
    public static final String METHOD_POST_IS_USER ="company/isuser";
    public static final String METHOD_GET_CUSTOMER_INFO ="Customer/CustomerInfo";
    public static final String METHOD_GET_FINISHED_CONTRACTS ="contract/GetFinishedContractsForCustomer";
    public static final String METHOD_GET_EXTEND_CONTRACT_FILE ="Contract/GetExtendContractFile";
    public static final String METHOD_POST_INSERT_SIGNATURE_ATTACHMENTS ="Contract/SetContractExtendSignature";
    public static final String METHOD_GET_PAYMENT_SERVICES ="payment/GetServices";
    /**
     * A plain int request code (500), not the Android permission string of the same name.
     */
    public static final int REQUEST_INSTALL_PACKAGES = 500;

    public static final String METHOD_SET_DEVICE_ID = "Customer/InsertPlayerId";
    // Broadcast reciever calls this instance the app goes to background
    // from push notification
    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final String TOPIC_GLOBAL = "global";
    /**
     * A compile-time constant true, so javac may drop code guarded by a false test of it, and
     * flipping it requires recompiling the code that uses it.
     */
    public static final boolean HAS_AUTO_UPDATE = true;

    public static final String METHOD_GET_PAYMENT_CONTRACT_DETAILS = "Payment/GetContractDetails";
    public static final String METHOD_GET_CHECK_LISTS = "customer/GetCheckLists";
    public static final String METHOD_GET_SERVICE_WORKER = "customer/getCustomerNextServiceInfo";
    public static final String METHOD_GET_CHECK_LISTS_BY_SERVICE = "customer/GetCheckListService";
    public static final String METHOD_GET_CONTRACT_HISTORY = "payment/GetContractDetailHistory";
    public static final String METHOD_GET_CONTRACT_HISTORY_V2 = "payment/GetContractDetailHistoryV2";
    public static final String METHOD_GET_CONTRACT_EXTEND_RULES_FOR_CUSTOMER = "Contract/GetContractExtendRulesForCustomer";
    public static final String METHOD_GET_CONTRACT_EXTEND_REQUEST = "Contract/CustomerContractExtendRequest";
    public static final String METHOD_GET_CONTRACT_FULL_DETAILS = "Contract/getContractDetails";
    public static final String METHOD_POST_TEMP_PAYMENT = "customer/CardTransferPayment";

    public static final String LOGO_FILE_NAME = "logoImage";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String MY_APK_URL = "https://api.elevator-app.example/download/app.apk";
    /**
     * These sit under a /download/ folder on the API host rather than under /api/, so they are not
     * built from BASE_URL.
     */
    public static final String MY_VERSION_TEXT_FILE = "http://api.elevator-app.example/download/update-customer.txt";
    public static final String DOWNLOAD_URL = "http://api.elevator-app.example";
    public static final String SHARED_PREF = "ah_firebase";

}
