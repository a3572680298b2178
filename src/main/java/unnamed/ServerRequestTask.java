/*
 * Sends one named server request on a background thread, turns the reply into an object or list,
 * and hands the outcome back on the main thread. A caller builds a ServerRequestTask with a
 * context, the request parameters and an action string, then calls start. start queues runRequest
 * on a shared serial executor. runRequest picks a reply parser or URL call by matching the action,
 * parses the reply and stores it in result or items, or stores the exception in error. It then
 * posts deliverResult to the main looper, which reads those fields and calls the callback, or
 * constructs an error or no-network AlertDialogHelper. The network state is read once, in the
 * constructor, and decides both whether any request is sent and which path deliverResult takes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.mivenex.mavala.R;
import com.mivenex.swiftcloud.YouMayKnowSupplierList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.xml.sax.XMLReader;

/**
 * One instance carries one request from start to callback; its mutable fields are written on the
 * executor thread and read on the main thread after the handler post, so the post is what orders
 * those reads after the writes.
 */
public class ServerRequestTask {
    /**
     * Name/value pairs handed unchanged to NetUtils.requestXml or NetUtils.requestWithParams; the
     * action string is not added here, so anything the server needs to pick the operation has to
     * already be in this list.
     */
    public final List<NameValuePair> params;
    /**
     * Chooses the branch in runRequest and is passed back as the first argument of onSuccess and
     * onError, letting one callback tell several in-flight requests apart.
     */
    public final String action;
    /**
     * Receives the outcome on the main thread; with the three-argument constructor this is the
     * context itself, so the same object is both the UI context and the listener.
     */
    public final ApiCallback callback;
    /**
     * Snapshot of connectivity taken at construction; runRequest skips the network entirely when
     * it is false, and deliverResult then takes the no-network path even if the connection has
     * come back by the time the task runs.
     */
    public final boolean online;
    /**
     * Used for the connectivity check, for the strings in the dialogs, and in the CloudFinalize
     * branch as an Activity, so it must outlive the request until deliverResult has run.
     */
    public final Context context;
    /**
     * Holds the single parsed object for the branches that assign result, or the raw reply of the
     * non-XML calls; stays null when the action matched nothing or the request failed before
     * assignment.
     */
    public Object result;
    /**
     * Holds the parsed list for the branches that assign items; on a new task only one of result
     * and items is set by a successful run, and the other stays null when handed to onSuccess.
     */
    public ArrayList<?> items;
    /**
     * Null means success to deliverResult; set to the caught exception in runRequest, and reset to
     * null when the try block finishes normally.
     */
    public Exception error = null;

    /**
     * Convenience form for screens that implement ApiCallback themselves: the context doubles as
     * the listener.
     */
    public ServerRequestTask(Context context, List<NameValuePair> params, String action) {
        this.context = context;
        this.params = params;
        this.action = action;
        // The cast requires the context to implement ApiCallback; any other context makes this
        // line throw ClassCastException and the task is never created.
        this.callback = (ApiCallback) context;
        // Connectivity is checked here, on the calling thread, not when the request runs; a task
        // built offline stays offline for its whole life.
        online = NetUtils.isNetworkAvailable(context);
    }

    /**
     * Use this form when the listener is a separate object from the context, for example a
     * fragment or helper; the callback must not be null or deliverResult fails when it calls it,
     * and that failure is only printed.
     */
    public ServerRequestTask(Context context, List<NameValuePair> params, String action, ApiCallback callback) {
        this.context = context;
        this.params = params;
        this.action = action;
        this.callback = callback;
        online = NetUtils.isNetworkAvailable(context);

    }

    // Runs the request for the action off the main thread, parses the response
    // and posts the outcome back through the handler.
    private void runRequest(Handler handler) {
        // Everything from the connectivity test to the last parse sits in one try, so any failure
        // in any branch, whether parser setup, I/O or SAX error, ends in the same catch and
        // becomes error rather than escaping the executor thread.
        try {

            // When offline nothing is sent and no field changes, so error stays null and result
            // and items stay as they were; deliverResult relies on online, not on error, to pick
            // the no-network dialog in that case.
            if (online) {
                // Every action in this list shares one reply format read by CreateUserParser, so
                // adding an action with the same short reply only means adding it here. Only
                // CreateUser is matched ignoring case; the others need the exact case, so for
                // example joinnow would not match JoinNow and would fall through to the later
                // branches.
                if (this.action.equalsIgnoreCase("CreateUser") || this.action.equals("ForgottenPassword") || this.action.equals("JoinNow") || this.action.equals("UserLogin") || this.action.equals("UserPasswordReset") || this.action.equals("LinkToACompany") || this.action.equals("CreateCompany") || this.action.equals("ConnectWithSupplier1") || this.action.equals("InviteKeySuppliers") || this.action.equals("DeleteFavourites") || this.action.equals("DeleteSupplierLink") || this.action.equals("SuspendSupplier") || this.action.equals("UnsuspendSupplier") || this.action.equals("Resend") || this.action.equals("UpdateUserSetup") || this.action.equals("EmailOrderHistory") || this.action.equals("SetDefaultCompany") || this.action.equals("UpdateCompanyDetails") || this.action.equals("InsertIntoBasket") || this.action.equals("InsertIntoCloudOrder") || this.action.equals("DeleteItemBasket") || this.action.equals("InsertDeliveryAddresses") || this.action.equals("AddToFavourites") || this.action.equals("UpdateUserAddress") || this.action.equals("DeleteUserAddress") || this.action.equals("CreateUserAddress") || this.action.equals("InsertIntoTemplate") || this.action.equals("UpdateTemplateQty") || this.action.equals("DeleteFromTemplate") || this.action.equals("TemplateBasketAdd") || this.action.equals("UpdateUserStatusAndAdminFlag") || this.action.equals("ResendAuthPin") || this.action.equals("VerifyPin") || this.action.equals("InviteAndCreate") || this.action.equals("MultiBasket") || this.action.equals("ValidateCompanyName") || this.action.equals("ValidateEmailReg") || this.action.equals("SetCheckoutDefaultDelivery") || this.action.equals("AddOrderHistoryToBasket") || this.action.equals("UpdateSupplierCollection") || this.action.equals("setDefaultAccount") || this.action.equals("UpdateMeetingNotes") || this.action.equals("SlsInvite") || this.action.equals("RunSalesmanReport") || this.action.equals("RequestNewAccountLog") || this.action.equals("GetBasketCount") || this.action.equals("UpdateMBSelection") || this.action.equals("EmailTechSheet") || this.action.equals("NotifyResponse") || this.action.equals("NotifyUpdateAll") || this.action.equals("CreateAccount") || this.action.equals("FetchMSURL") || this.action.equals("setDeliveryDepotCC") || this.action.equals("CreateNewAccount1") || this.action.equals("CheckPaymentDetails1") || this.action.equals("SubmitPOAuth") || this.action.equals("SubmitDeliveryCollection") || this.action.equals("EmailInvHistory") || this.action.equals("CreateQuote") || this.action.equals("ApplyDiscountCode") || this.action.equals("submitQuote") || this.action.equals("rejectQuote") || this.action.equals("DeleteUserAccount") || this.action.equals("CreateSubscription") || this.action.equals("PreCcheckCheckout")) {
                    // A fresh factory and parser are built on each call instead of being kept, so
                    // concurrent tasks never share a SAX parser; the serial executor would already
                    // keep them apart.
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    // A new handler instance per request means no state from an earlier reply can
                    // leak into this one.
                    CreateUserParser replyParser = new CreateUserParser();
                    reader.setContentHandler(replyParser);
                    // requestXml performs the request with params and returns the input the reader
                    // consumes; the handler gets its callbacks during this call, so the reply is
                    // fully read by the time parse returns.
                    reader.parse(NetUtils.requestXml(params));

                    // getResult is only meaningful after parse has returned; reading it earlier
                    // would see a partly filled value.
                    result = replyParser.getResult();
                } else if (this.action.equals("UpdateSupplierBasket")) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    SupplierBasketParser replyParser = new SupplierBasketParser();
                    reader.setContentHandler(replyParser);
                    reader.parse(NetUtils.requestXml(params));

                    result = replyParser.getResult();
                } else if (this.action.equals("GetDefaultScheme")) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    DefaultSchemeParser replyParser = new DefaultSchemeParser();
                    reader.setContentHandler(replyParser);
                    reader.parse(NetUtils.requestXml(params));

                    result = replyParser.getResult();
                } else if (this.action.equals("ListUserDetails")) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    UserDetailsParser replyParser = new UserDetailsParser();

                    reader.setContentHandler(replyParser);
                    reader.parse(NetUtils.requestXml(params));

                    result = replyParser.getResult();
                } else if (this.action.equals("PostLogin")) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    PostLoginParser replyParser = new PostLoginParser();
                    reader.setContentHandler(replyParser);
                    reader.parse(NetUtils.requestXml(params));

                    result = replyParser.getResult();
                } else {
                    // List replies like this one go into items, so the caller reads the third
                    // argument of onSuccess, not the second.
                    if (this.action.equals("PasswordReminder")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PasswordReminderParser replyParser = new PasswordReminderParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("CompanySearch")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CompanySearchParser replyParser = new CompanySearchParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();

                    } else if (this.action.equals("CountryList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CountryListParser replyParser = new CountryListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();

                    } else if (this.action.equals("PostCodeSearch")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PostCodeSearchParser replyParser = new PostCodeSearchParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();

                    } else if (this.action.equals("SearchSupplier")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SupplierSearchParser replyParser = new SupplierSearchParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();

                    } else if (this.action.equals("Summaryoffers")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SummaryOffersParser replyParser = new SummaryOffersParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();

                    } else if (this.action.equals("DetailOffers")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DetailOffersParser replyParser = new DetailOffersParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();

                    } else if (this.action.equals("ProductSearch")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductSearchParser replyParser = new ProductSearchParser();

                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.result = replyParser.getResult();


                    } else if (this.action.equals("FavouriteSummary")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        FavouriteSummaryParser replyParser = new FavouriteSummaryParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("FavouriteDetail")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        FavouriteDetailParser replyParser = new FavouriteDetailParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ListUserCompanies") || this.action.equals("ListUserCompaniesBrowse")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserCompaniesParser replyParser = new UserCompaniesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("SuppliersYouMayKnow") && !YouMayKnowSupplierList.alternateList) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SuppliersYouMayKnowParser replyParser = new SuppliersYouMayKnowParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ListSuppliersByStatus")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SuppliersByStatusParser replyParser = new SuppliersByStatusParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("SuppliersYouMayKnow") && YouMayKnowSupplierList.alternateList) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SuppliersYouMayKnowV2Parser replyParser = new SuppliersYouMayKnowV2Parser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ListReason")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ReasonListParser replyParser = new ReasonListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("SupplierListBrowse")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SupplierListBrowseParser replyParser = new SupplierListBrowseParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("RowsPerPage")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        RowsPerPageParser replyParser = new RowsPerPageParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ProductCategoryList") || this.action.equals("ProductCategoryList1") || this.action.equals("SlFilter") || this.action.equals("ProductCategoryList1_nologin")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductCategoryListParser replyParser = new ProductCategoryListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("SubProductCategoryList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SubProductCategoryParser replyParser = new SubProductCategoryParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("SubProductCategoryList2")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SubProductCategoryParser replyParser = new SubProductCategoryParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("SubProductCategoryList3")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SubProductCategoryParser replyParser = new SubProductCategoryParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ListProductRange")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductRangeParser replyParser = new ProductRangeParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ListProductBrand")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductBrandParser replyParser = new ProductBrandParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("OrderHistorySummary") || this.action.equals("InvoiceHistorySummary")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OrderHistorySummaryParser replyParser = new OrderHistorySummaryParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("OrderHistoryDetails") || this.action.equals("InvoiceHistoryDetails")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OrderHistoryDetailsParser replyParser = new OrderHistoryDetailsParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ListUserCompaniesAdmin")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserCompaniesParser replyParser = new UserCompaniesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("CompanyDetails")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CompanyDetailsParser replyParser = new CompanyDetailsParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("CloudFinalize")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CloudFinalizeParser replyParser = new CloudFinalizeParser((Activity) this.context);
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();

                    } else if (this.action.equals("EditBasket")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        EditBasketParser replyParser = new EditBasketParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ListSellingUnits")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SellingUnitsParser replyParser = new SellingUnitsParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("GetDefaultDelivery")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DefaultDeliveryParser replyParser = new DefaultDeliveryParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("PriceMatrix")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PriceMatrixParser replyParser = new PriceMatrixParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("CalculatePrice")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PriceCalculatorParser replyParser = new PriceCalculatorParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("DeliveryDates")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DeliveryDatesParser replyParser = new DeliveryDatesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListDeliveryOptionsText")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DeliveryOptionsTextParser replyParser = new DeliveryOptionsTextParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ListDeliveryAddresses")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DeliveryAddressesParser replyParser = new DeliveryAddressesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("DisplayProductDetails")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductDetailsParser replyParser = new ProductDetailsParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("DisplayDefaultCompany")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DefaultCompanyParser replyParser = new DefaultCompanyParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListCompanyAddress") || this.action.equals("ListUserAddresses")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserAddressesParser replyParser = new UserAddressesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("DisplayTemplateList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        TemplateListParser replyParser = new TemplateListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("DisplayTemplateDetails")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        TemplateDetailsParser replyParser = new TemplateDetailsParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("UserStatusByCmp")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserStatusByCompanyParser replyParser = new UserStatusByCompanyParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ListUserDetails")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserDetailsListParser replyParser = new UserDetailsListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("UsrCmpStatus")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserCompanyStatusParser replyParser = new UserCompanyStatusParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("DisplayTechSheet")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        TechSheetParser replyParser = new TechSheetParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplayTc")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PolicyPageParser replyParser = new PolicyPageParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplayPp")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PolicyPageParser replyParser = new PolicyPageParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("CheckForExistingSku")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ExistingSkuParser replyParser = new ExistingSkuParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("CascadeList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CascadeListParser replyParser = new CascadeListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplayOffersBySupplier")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OffersBySupplierParser replyParser = new OffersBySupplierParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("OffersCategory")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OffersCategoryParser replyParser = new OffersCategoryParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("OffersProduct")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OffersProductParser replyParser = new OffersProductParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("PrePlus")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PrePlusParser replyParser = new PrePlusParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("PrePlus1")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PrePlusOneParser replyParser = new PrePlusOneParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("CheckoutSummary")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CheckoutSummaryParser replyParser = new CheckoutSummaryParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ShowHelpVideo")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        HelpVideoParser replyParser = new HelpVideoParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("ListCompanyAccountSearch")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CompanyAccountSearchParser replyParser = new CompanyAccountSearchParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("OrderAllMsg")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OrderAllMessageParser replyParser = new OrderAllMessageParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ContactUs")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ContactUsParser replyParser = new ContactUsParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.contains("ListExtra")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ExtraListParser replyParser = new ExtraListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.contains("AccountChangeMenu1")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        AccountChangeMenuParser replyParser = new AccountChangeMenuParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.contains("OverrideTypes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OverrideTypesParser replyParser = new OverrideTypesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("getPdqno")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PdqNoParser replyParser = new PdqNoParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListMeetingStatus")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        MeetingStatusParser replyParser = new MeetingStatusParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplayMeetingNotesHist")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        MeetingNotesHistoryParser replyParser = new MeetingNotesHistoryParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListLocationAddress")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        LocationAddressParser replyParser = new LocationAddressParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("InviteUserDisplay")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        InviteUserDisplayParser replyParser = new InviteUserDisplayParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListMBCodes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        MbCodesParser replyParser = new MbCodesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplayCustAccountInfo")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CustomerAccountInfoParser replyParser = new CustomerAccountInfoParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListCollectionDates")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CollectionDatesParser replyParser = new CollectionDatesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListCollectionTimes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CollectionTimesParser replyParser = new CollectionTimesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("NotifyUser")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        NotifyUserParser replyParser = new NotifyUserParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("NotifyList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        NotifyListParser replyParser = new NotifyListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("NotifyUpdate")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        NotifyUpdateParser replyParser = new NotifyUpdateParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("CountProductOptions")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductOptionCountParser replyParser = new ProductOptionCountParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("CountProductOptions1") || this.action.equals("EditNewOptions")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductOptionsParser replyParser = new ProductOptionsParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListOptionValues")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OptionValuesParser replyParser = new OptionValuesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("FetchChildSKu")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ChildSkuParser replyParser = new ChildSkuParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("CountFilters")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        FilterCountParser replyParser = new FilterCountParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplayFilters")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        FiltersParser replyParser = new FiltersParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("DisplayLockerList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        LockerListParser replyParser = new LockerListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ProductSearchNoLogin")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductSearchParser replyParser = new ProductSearchParser();

                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListDepotCodes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DepotCodesParser replyParser = new DepotCodesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListPriceListCodes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PriceListCodesParser replyParser = new PriceListCodesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListCurrencyCodes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CurrencyCodesParser replyParser = new CurrencyCodesParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplayDocLibrary")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DocLibraryParser replyParser = new DocLibraryParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("showDepotFreeStock")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DepotFreeStockParser replyParser = new DepotFreeStockParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("showVariantSkus") || this.action.equals("DisplayRelatedItems")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        VariantSkusParser replyParser = new VariantSkusParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListFilterVariants")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        FiltersParser replyParser = new FiltersParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = replyParser.getResult();
                    } else if (this.action.equals("PaymentCardAddress")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PaymentCardAddressParser replyParser = new PaymentCardAddressParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("PaymentAPI")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PaymentApiParser replyParser = new PaymentApiParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplayProductInfo")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductInfoParser replyParser = new ProductInfoParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("CreateTempUser")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        TempUserParser replyParser = new TempUserParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("GetAppWelcomeText")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        WelcomeTextParser replyParser = new WelcomeTextParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ChooseThemeSupp")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ThemeSupplierParser replyParser = new ThemeSupplierParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("CheckDeliverySet")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DeliverySetParser replyParser = new DeliverySetParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("PostCodeChecker")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PostCodeCheckerParser replyParser = new PostCodeCheckerParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("GetDcDefaults")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DcDefaultsParser replyParser = new DcDefaultsParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("LangList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        LanguageListParser replyParser = new LanguageListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplaySupplierGroupList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SupplierGroupListParser replyParser = new SupplierGroupListParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplayQuoteHeader")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        QuoteHeaderParser replyParser = new QuoteHeaderParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplayQuoteDetail")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        QuoteDetailParser replyParser = new QuoteDetailParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DeleteAccountMsg")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DeleteAccountMessageParser replyParser = new DeleteAccountMessageParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("DisplaySubscriptionsConf")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SubscriptionsConfParser replyParser = new SubscriptionsConfParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("getConfig")) {
                        result = NetUtils.requestUrl("http://203.0.113.10:3000/api/getConfig", null, false);
                    } else if (this.action.equals("getPaymentMethods")) {
                        result = NetUtils.requestUrl("http://203.0.113.10:3000/api/getPaymentMethods", "", true);
                    } else if (this.action.equals("initiatePayment?type=drop-in")) {
                        result = NetUtils.requestUrl("http://203.0.113.10:3000/api/initiatePayment?type=drop-in", "", true);
                    } else if (this.action.equals("GetAdyenPayMethods")) {
                        result = NetUtils.requestWithParams(params, true);
                    } else if (this.action.equals("MakeAdyenPayment")) {
                        result = NetUtils.requestWithParams(params, true);
                    } else if (this.action.equals("StripePayment")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        StripePaymentParser replyParser = new StripePaymentParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    } else if (this.action.equals("ListSubOptions")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SubOptionsParser replyParser = new SubOptionsParser();
                        reader.setContentHandler(replyParser);
                        reader.parse(NetUtils.requestXml(params));

                        result = replyParser.getResult();
                    }
                }
            }

            // Reached only when no step above threw, so a successful run reports error as null
            // even if the field held an exception from an earlier run of the same instance.
            error = null;
        } catch (Exception e) {
            // Any exception, from building the parser to a network failure or a malformed reply,
            // is kept rather than rethrown, so the executor thread keeps running and the main
            // thread decides what to show.
            error = e;
        }

        // Posting to the main looper makes deliverResult run on the UI thread after runRequest's
        // writes, whether the request succeeded, failed or was skipped because the device was
        // offline.
        handler.post(this::deliverResult);
    }

    /**
     * Runs on the main thread and turns the stored fields into exactly one outcome: onSuccess,
     * onError followed by an error dialog, or a no-network dialog with no callback at all.
     */
    private void deliverResult() {
        // The whole body is wrapped so that a failure in the callback or in building a dialog is
        // printed instead of crashing the main thread; the caller is not told about such failures.
        try {

            // Uses the constructor snapshot, so a task built offline never calls the callback; a
            // screen waiting on onSuccess or onError for that request gets neither.
            if (online) {
                if (error == null) {
                    // Both fields are always passed; the caller picks result or items by action,
                    // for example items for CountryList and result for DeliveryDates.
                    callback.onSuccess(action, result, items);
                } else {
                    // The error is printed and written through NetUtils.log before the listener
                    // sees it, so it is recorded even if onError throws.
                    error.printStackTrace();
                    NetUtils.log("------" + error.toString());
                    // onError runs before the dialog is constructed, so the listener can react
                    // first; if onError throws, the dialog line is skipped and the exception is
                    // only printed.
                    callback.onError(action, error);
                    // Built with the app's error title and message and the platform OK label,
                    // using the same context the task holds; the two empty strings are passed as
                    // given.
                    new AlertDialogHelper(context, context.getResources().getString(R.string.error_title),
                            context.getResources().getString(R.string.error_message),
                            context.getResources().getString(android.R.string.ok), "", "");
                }
            } else {

                // Offline path: only the no-internet title and message are used, and neither
                // onSuccess nor onError is called.
                new AlertDialogHelper(context, context.getResources().getString(R.string.no_internet_title),
                        context.getResources().getString(R.string.no_internet_message),
                        context.getResources().getString(android.R.string.ok), "", "");
            }
        } catch (Throwable e) {
            // Swallowing here keeps a faulty listener or a dialog error from crashing the app, at
            // the cost of the error showing only in the printed stack trace.
            e.printStackTrace();
        }
    }

    /** One request at a time, in the order they are started, taking turns with the screens' own AsyncTasks (UserSetup's
     * details load): the screens rely on the replies' order. */
    private static final Executor EXECUTOR = AsyncTask.SERIAL_EXECUTOR;

    /**
     * Can be called from any thread, since the handler is always bound to the main looper rather
     * than to the caller's looper; each call queues one more run of the same instance, which would
     * overwrite its fields.
     */
    public void start() {
        // Created here, before queuing, and captured by the lambda, so runRequest has a
        // main-thread handler to post its outcome to.
        Handler handler = new Handler(Looper.getMainLooper());
        // Queued behind every task already waiting on the shared serial executor, including other
        // ServerRequestTask instances, so a slow request delays all later ones.
        EXECUTOR.execute(() -> runRequest(handler));
    }
}
