/*
 * Declares the REST calls the app makes, for Retrofit to turn into an implementation; each method
 * returns a Call that does nothing until it is executed or enqueued. Paths are relative to the
 * base URL the Retrofit instance is built with. The token parameter is sent unchanged as the
 * Authorization header, so any prefix must already be in the string. Bodies are written as JSON by
 * the registered converter, and replies are decoded into the type named in each Call. Several
 * paths are declared more than once with different bodies or result types.
 */
package org.miravik.tavanmandelevator.rest;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.miravik.tavanmandelevator.models.CheckUserModel;
import org.miravik.tavanmandelevator.models.Company;
import org.miravik.tavanmandelevator.models.Contract;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.ContractFullDetail;
import org.miravik.tavanmandelevator.models.ContractHistoryV2;
import org.miravik.tavanmandelevator.models.ContractPaymentList;
import org.miravik.tavanmandelevator.models.ContractService;
import org.miravik.tavanmandelevator.models.Customer;
import org.miravik.tavanmandelevator.models.FinishContract;
import org.miravik.tavanmandelevator.models.Invoice;
import org.miravik.tavanmandelevator.models.Invoice2;
import org.miravik.tavanmandelevator.models.LoginDataModel;
import org.miravik.tavanmandelevator.models.Payment;
import org.miravik.tavanmandelevator.models.QuestionType;
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.models.ServicePaymentDataModel;
import org.miravik.tavanmandelevator.models.ServiceWorkerInfo;
import org.miravik.tavanmandelevator.models.SignatureModel;
import org.miravik.tavanmandelevator.models.TempPayment;
import org.miravik.tavanmandelevator.models.UserInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    @POST("person/setpersonInfo")
    Call<Void> setUserInfo(@Body UserInfo userInfo);

    /**
     * Posts to the same path as setUserInfo, but with a map whose keys become the JSON field
     * names.
     */
    @POST("person/setpersonInfo")
    Call<Void> sendCellAndPassToRegister(@Body HashMap<String, String> map);

    @POST("person/ValidateAndRegister")
    Call<Boolean> sendCodeOfConfirmationSignup(@Body HashMap<String, String> map);

    /**
     * Three methods post to Login/Login: this one keeps the reply as a raw JsonElement, while the
     * callVerifyCell overloads decode the same endpoint's reply as an Integer.
     */
    @POST("Login/Login")
    Call<JsonElement> login(@Body HashMap<String, String> map);

    @POST("Login/Login")
    Call<Integer> callVerifyCell(@Body LoginDataModel loginDataModel);

    @POST("Login/Login")
    Call<Integer> callVerifyCell(@Body String versionName);

    @POST("users/sendforgotPassword")
    Call<Void> sendCellToResetPassword(@Body HashMap<String, String> map);

    @POST("users/newPassword")
    Call<JsonElement> sendNewPassword(@Body HashMap<String, String> map);

    /**
     * The code travels as the body and the token as the header; the reply is read as a String.
     */
    @POST("Login/ValidActivityKey")
    Call<String> sendCodeOfConfirmation(@Body String code, @Header("Authorization") String token);

    @POST("company/isuser")
    Call<Boolean> isCheckUserToken(@Body CheckUserModel checkUserModel);

    /**
     * Uses the same path as getContractDetails but decodes into Contract rather than
     * ContractDetail; each model picks up only the JSON keys it declares.
     */
    @GET("Contract/GetContractForCustomer")
    Call<List<Contract>> getContractFragment(@Header("Authorization") String token);

    @GET("Customer/CustomerInfo")
    Call<Customer> getCustomerInfo(@Header("Authorization") String token);

    @GET("customer/GetCheckLists")
    Call<List<QuestionType>> getCheckLists(@Header("Authorization") String token);

    @GET("customer/GetCheckListService")
    Call<List<QuestionType>> getCheckListsByService(@Header("Authorization") String token, @Query("ServiceId") int serviceId);

    @POST("Customer/InsertPlayerId")
    Call<Boolean> sendDeviceId(@Body String playerId, @Header("Authorization") String token);

    @GET("contract/GetFinishedContractsForCustomer")
    Call<List<FinishContract>> getAllFinishContracts(@Header("Authorization") String token);

    /**
     * getAllServices calls the same path with the same result type.
     */
    @GET("Service/GetAllCustomerService")
    Call<List<Service>> getAllFailure(@Header("Authorization") String token);

    @GET("Service/GetAllCustomerService")
    Call<List<Service>> getAllServices(@Header("Authorization") String token);

    @GET("payment/GetCustomerPayments")
    Call<List<Payment>> getAllPayments(@Header("Authorization") String token);

    @GET("payment/GetCustomerDues")
    Call<List<Payment>> getAllInstallment(@Header("Authorization") String token);

    @GET("payment/GetCustomerInvoices")
    Call<List<Invoice>> getAllPaymets(@Header("Authorization") String token);

    @GET("Service/GetContractDetailDoneServices")
    Call<List<Service>> getContractServices(@Header("Authorization") String token, @Query("contractDetailId") int contractDetailId);

    @GET("Service/GetContractDetailServicesForPay")
    Call<List<Service>> getContractServicesPay(@Header("Authorization") String token, @Query("contractDetailId") int contractDetailId);

    @GET("Payment/GetContractDetails")
    Call<List<ContractDetail>> getAllContractDetails(@Header("Authorization") String token);

    /**
     * Retrofit matches parameters by their annotations, so putting the query before the header
     * changes nothing in the request.
     */
    @GET("payment/GetContractPaymentsForMobile")
    Call<ContractPaymentList> getAllContractPayments(@Query("contractId") int contractId, @Header("Authorization") String token);

    @GET("payment/GetContractDetailHistoryV2")
    Call<ContractHistoryV2> getContractHistory(@Query("contractDetailId") int contractDetailId, @Header("Authorization") String token);

    @GET("payment/GetNotPayed")
    Call<List<Payment>> getNotPayed(@Header("Authorization") String token, @Query("contractDetailId") int contractDetailId);

    @GET("Customer/GetContractDetailPayments")
    Call<List<Payment>> getAllContractPaymentsPayed(@Query("contractDetailId") int contractDetailId, @Header("Authorization") String token);


    @GET("payment/GetServices")
    Call<List<Service>> getServices(@Header("Authorization") String token);

    @GET("payment/GetContracts")
    Call<List<ContractService>> getAllContracts(@Header("Authorization") String token);


    @GET("Contract/GetContractForCustomer")
    Call<List<ContractDetail>> getContractDetails(@Header("Authorization") String token);

    @GET("Contract/getContractDetails")
    Call<ContractFullDetail> getCurrentContractDetails(@Query("id") int id, @Header("Authorization") String token);


    @GET("Contract/GetExtendContractFile")
    Call<String> getExtendContractFile(@Header("Authorization") String token, @Query("ContractId") int contractId);

    @POST("Contract/SetContractExtendSignature")
    Call<Boolean> setSignatureImage(@Header("Authorization") String token, @Body SignatureModel signatureModel);

    @POST("service/postServiceScore")
    Call<Boolean> sendComment(@Body HashMap<String, String> map, @Header("Authorization") String token);

    /**
     * getFailureDetails requests the same path with its first segment capitalised; {serviceId} is
     * filled from the int argument.
     */
    @GET("payment/GetServiceInvoiceDetails/{serviceId}")
    Call<Invoice2> getFailureCompleteDetails(@Header("Authorization") String token, @Path("serviceId") int serviceId);

    /**
     * Each map entry becomes a key=value query parameter; Retrofit rejects a null key or value
     * with IllegalArgumentException when the request is built.
     */
    @GET("payment/ContractDetailPay")
    Call<String> payPrice(@QueryMap HashMap<String, Integer> map, @Header("Authorization") String token);

    /**
     * The body is a ServicePaymentDataModel, and the reply is read as a String.
     */
    @POST("payment/servicepay")
    Call<String> servicePay(@Body ServicePaymentDataModel payment, @Header("Authorization") String token);

    @GET("payment/GetDueForPay")
    Call<String> paymentListDues(@QueryMap Map<String, String> map, @Header("Authorization") String token);

    @POST("customer/CardTransferPayment")
    Call<Boolean> postPayment(@Header("Authorization") String token, @Body TempPayment payment);

    @GET("payment/GetServiceForPay")
    Call<String> paymentListInit(@QueryMap Map<String, String> map, @Header("Authorization") String token);

    @GET("Payment/GetServiceInvoiceDetails/{serviceId}")
    Call<Invoice2> getFailureDetails(@Header("Authorization") String token, @Path("serviceId") int serviceId);

    @POST("Service/PostFailureByCustomer")
    Call<Boolean> sendFailure(@Body HashMap<String, String> map, @Header("Authorization") String token);

    @GET("company/GetCompanyOfPerson")
    Call<Company> getCompanyDetails(@Header("Authorization") String token);

    @GET("Contract/CustomerContractExtendRequest")
    Call<Boolean> setCustomerContractExtendRequest(@Header("Authorization") String token, @QueryMap HashMap<String, Integer> map);

    @GET("company/getCustomerCompanyInfo")
    Call<Company> getLogoImage(@Header("Authorization") String token);

    @GET("Contract/GetContractExtendRulesForCustomer")
    Call<ContractDetail> getContractExtendRulesForCustomer(@Header("Authorization") String token, @QueryMap HashMap<String, Integer> map);

    @GET("customer/getCustomerNextServiceInfo")
    Call<ServiceWorkerInfo> getServiceWorkerInfo(@Header("Authorization") String token);

    /**
     * Like the sign-up and login calls, it sends no Authorization header.
     */
    @GET("update/GetCustomerUpdater")
    Call<String> updateStatus();

}
