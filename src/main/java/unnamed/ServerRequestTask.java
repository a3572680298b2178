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

public class ServerRequestTask {
    public final List<NameValuePair> params;
    public final String action;
    public final ApiCallback callback;
    public final boolean online;
    public final Context context;
    public Object result;
    public ArrayList<?> items;
    public Exception error = null;

    public ServerRequestTask(Context context, List<NameValuePair> params, String action) {
        this.context = context;
        this.params = params;
        this.action = action;
        this.callback = (ApiCallback) context;
        online = NetUtils.isNetworkAvailable(context);
    }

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
        try {

            if (online) {
                if (this.action.equalsIgnoreCase("CreateUser") || this.action.equals("ForgottenPassword") || this.action.equals("JoinNow") || this.action.equals("UserLogin") || this.action.equals("UserPasswordReset") || this.action.equals("LinkToACompany") || this.action.equals("CreateCompany") || this.action.equals("ConnectWithSupplier1") || this.action.equals("InviteKeySuppliers") || this.action.equals("DeleteFavourites") || this.action.equals("DeleteSupplierLink") || this.action.equals("SuspendSupplier") || this.action.equals("UnsuspendSupplier") || this.action.equals("Resend") || this.action.equals("UpdateUserSetup") || this.action.equals("EmailOrderHistory") || this.action.equals("SetDefaultCompany") || this.action.equals("UpdateCompanyDetails") || this.action.equals("InsertIntoBasket") || this.action.equals("InsertIntoCloudOrder") || this.action.equals("DeleteItemBasket") || this.action.equals("InsertDeliveryAddresses") || this.action.equals("AddToFavourites") || this.action.equals("UpdateUserAddress") || this.action.equals("DeleteUserAddress") || this.action.equals("CreateUserAddress") || this.action.equals("InsertIntoTemplate") || this.action.equals("UpdateTemplateQty") || this.action.equals("DeleteFromTemplate") || this.action.equals("TemplateBasketAdd") || this.action.equals("UpdateUserStatusAndAdminFlag") || this.action.equals("ResendAuthPin") || this.action.equals("VerifyPin") || this.action.equals("InviteAndCreate") || this.action.equals("MultiBasket") || this.action.equals("ValidateCompanyName") || this.action.equals("ValidateEmailReg") || this.action.equals("SetCheckoutDefaultDelivery") || this.action.equals("AddOrderHistoryToBasket") || this.action.equals("UpdateSupplierCollection") || this.action.equals("setDefaultAccount") || this.action.equals("UpdateMeetingNotes") || this.action.equals("SlsInvite") || this.action.equals("RunSalesmanReport") || this.action.equals("RequestNewAccountLog") || this.action.equals("GetBasketCount") || this.action.equals("UpdateMBSelection") || this.action.equals("EmailTechSheet") || this.action.equals("NotifyResponse") || this.action.equals("NotifyUpdateAll") || this.action.equals("CreateAccount") || this.action.equals("FetchMSURL") || this.action.equals("setDeliveryDepotCC") || this.action.equals("CreateNewAccount1") || this.action.equals("CheckPaymentDetails1") || this.action.equals("SubmitPOAuth") || this.action.equals("SubmitDeliveryCollection") || this.action.equals("EmailInvHistory") || this.action.equals("CreateQuote") || this.action.equals("ApplyDiscountCode") || this.action.equals("submitQuote") || this.action.equals("rejectQuote") || this.action.equals("DeleteUserAccount") || this.action.equals("CreateSubscription") || this.action.equals("PreCcheckCheckout")) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    CreateUserParser cup = new CreateUserParser();
                    reader.setContentHandler(cup);
                    reader.parse(NetUtils.requestXml(params));

                    result = cup.getResult();
                } else if (this.action.equals("UpdateSupplierBasket")) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    SupplierBasketParser cup = new SupplierBasketParser();
                    reader.setContentHandler(cup);
                    reader.parse(NetUtils.requestXml(params));

                    result = cup.getResult();
                } else if (this.action.equals("GetDefaultScheme")) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    DefaultSchemeParser cup = new DefaultSchemeParser();
                    reader.setContentHandler(cup);
                    reader.parse(NetUtils.requestXml(params));

                    result = cup.getResult();
                } else if (this.action.equals("ListUserDetails")) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    UserDetailsParser cup = new UserDetailsParser();

                    reader.setContentHandler(cup);
                    reader.parse(NetUtils.requestXml(params));

                    result = cup.getResult();
                } else if (this.action.equals("PostLogin")) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    PostLoginParser cup = new PostLoginParser();
                    reader.setContentHandler(cup);
                    reader.parse(NetUtils.requestXml(params));

                    result = cup.getResult();
                } else {
                    if (this.action.equals("PasswordReminder")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PasswordReminderParser cup = new PasswordReminderParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("CompanySearch")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CompanySearchParser cup = new CompanySearchParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();

                    } else if (this.action.equals("CountryList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CountryListParser cup = new CountryListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();

                    } else if (this.action.equals("PostCodeSearch")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PostCodeSearchParser cup = new PostCodeSearchParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();

                    } else if (this.action.equals("SearchSupplier")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SupplierSearchParser cup = new SupplierSearchParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();

                    } else if (this.action.equals("Summaryoffers")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SummaryOffersParser cup = new SummaryOffersParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();

                    } else if (this.action.equals("DetailOffers")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DetailOffersParser cup = new DetailOffersParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();

                    } else if (this.action.equals("ProductSearch")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductSearchParser cup = new ProductSearchParser();

                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.result = cup.getResult();


                    } else if (this.action.equals("FavouriteSummary")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        FavouriteSummaryParser cup = new FavouriteSummaryParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("FavouriteDetail")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        FavouriteDetailParser cup = new FavouriteDetailParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ListUserCompanies") || this.action.equals("ListUserCompaniesBrowse")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserCompaniesParser cup = new UserCompaniesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("SuppliersYouMayKnow") && !YouMayKnowSupplierList.alternateList) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SuppliersYouMayKnowParser cup = new SuppliersYouMayKnowParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ListSuppliersByStatus")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SuppliersByStatusParser cup = new SuppliersByStatusParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("SuppliersYouMayKnow") && YouMayKnowSupplierList.alternateList) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SuppliersYouMayKnowV2Parser cup = new SuppliersYouMayKnowV2Parser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ListReason")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ReasonListParser cup = new ReasonListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("SupplierListBrowse")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SupplierListBrowseParser cup = new SupplierListBrowseParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("RowsPerPage")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        RowsPerPageParser cup = new RowsPerPageParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ProductCategoryList") || this.action.equals("ProductCategoryList1") || this.action.equals("SlFilter") || this.action.equals("ProductCategoryList1_nologin")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductCategoryListParser cup = new ProductCategoryListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("SubProductCategoryList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SubProductCategoryParser cup = new SubProductCategoryParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("SubProductCategoryList2")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SubProductCategoryParser cup = new SubProductCategoryParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("SubProductCategoryList3")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SubProductCategoryParser cup = new SubProductCategoryParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ListProductRange")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductRangeParser cup = new ProductRangeParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ListProductBrand")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductBrandParser cup = new ProductBrandParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("OrderHistorySummary") || this.action.equals("InvoiceHistorySummary")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OrderHistorySummaryParser cup = new OrderHistorySummaryParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("OrderHistoryDetails") || this.action.equals("InvoiceHistoryDetails")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OrderHistoryDetailsParser cup = new OrderHistoryDetailsParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ListUserCompaniesAdmin")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserCompaniesParser cup = new UserCompaniesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("CompanyDetails")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CompanyDetailsParser cup = new CompanyDetailsParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("CloudFinalize")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CloudFinalizeParser cup = new CloudFinalizeParser((Activity) this.context);
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();

                    } else if (this.action.equals("EditBasket")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        EditBasketParser cup = new EditBasketParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ListSellingUnits")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SellingUnitsParser cup = new SellingUnitsParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("GetDefaultDelivery")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DefaultDeliveryParser cup = new DefaultDeliveryParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("PriceMatrix")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PriceMatrixParser cup = new PriceMatrixParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("CalculatePrice")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PriceCalculatorParser cup = new PriceCalculatorParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("DeliveryDates")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DeliveryDatesParser cup = new DeliveryDatesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListDeliveryOptionsText")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DeliveryOptionsTextParser cup = new DeliveryOptionsTextParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ListDeliveryAddresses")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DeliveryAddressesParser cup = new DeliveryAddressesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("DisplayProductDetails")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductDetailsParser cup = new ProductDetailsParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("DisplayDefaultCompany")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DefaultCompanyParser cup = new DefaultCompanyParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListCompanyAddress") || this.action.equals("ListUserAddresses")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserAddressesParser cup = new UserAddressesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("DisplayTemplateList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        TemplateListParser cup = new TemplateListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("DisplayTemplateDetails")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        TemplateDetailsParser cup = new TemplateDetailsParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("UserStatusByCmp")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserStatusByCompanyParser cup = new UserStatusByCompanyParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ListUserDetails")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserDetailsListParser cup = new UserDetailsListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("UsrCmpStatus")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        UserCompanyStatusParser cup = new UserCompanyStatusParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("DisplayTechSheet")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        TechSheetParser cup = new TechSheetParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplayTc")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PolicyPageParser cup = new PolicyPageParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplayPp")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PolicyPageParser cup = new PolicyPageParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("CheckForExistingSku")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ExistingSkuParser cup = new ExistingSkuParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("CascadeList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CascadeListParser cup = new CascadeListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplayOffersBySupplier")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OffersBySupplierParser cup = new OffersBySupplierParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("OffersCategory")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OffersCategoryParser cup = new OffersCategoryParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("OffersProduct")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OffersProductParser cup = new OffersProductParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("PrePlus")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PrePlusParser cup = new PrePlusParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("PrePlus1")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PrePlusOneParser cup = new PrePlusOneParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("CheckoutSummary")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CheckoutSummaryParser cup = new CheckoutSummaryParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ShowHelpVideo")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        HelpVideoParser cup = new HelpVideoParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("ListCompanyAccountSearch")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CompanyAccountSearchParser cup = new CompanyAccountSearchParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("OrderAllMsg")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OrderAllMessageParser cup = new OrderAllMessageParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ContactUs")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ContactUsParser cup = new ContactUsParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.contains("ListExtra")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ExtraListParser cup = new ExtraListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.contains("AccountChangeMenu1")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        AccountChangeMenuParser cup = new AccountChangeMenuParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.contains("OverrideTypes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OverrideTypesParser cup = new OverrideTypesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("getPdqno")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PdqNoParser cup = new PdqNoParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListMeetingStatus")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        MeetingStatusParser cup = new MeetingStatusParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplayMeetingNotesHist")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        MeetingNotesHistoryParser cup = new MeetingNotesHistoryParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListLocationAddress")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        LocationAddressParser cup = new LocationAddressParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("InviteUserDisplay")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        InviteUserDisplayParser cup = new InviteUserDisplayParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListMBCodes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        MbCodesParser cup = new MbCodesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplayCustAccountInfo")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CustomerAccountInfoParser cup = new CustomerAccountInfoParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListCollectionDates")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CollectionDatesParser cup = new CollectionDatesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListCollectionTimes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CollectionTimesParser cup = new CollectionTimesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("NotifyUser")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        NotifyUserParser cup = new NotifyUserParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("NotifyList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        NotifyListParser cup = new NotifyListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("NotifyUpdate")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        NotifyUpdateParser cup = new NotifyUpdateParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("CountProductOptions")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductOptionCountParser cup = new ProductOptionCountParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("CountProductOptions1") || this.action.equals("EditNewOptions")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductOptionsParser cup = new ProductOptionsParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListOptionValues")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        OptionValuesParser cup = new OptionValuesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("FetchChildSKu")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ChildSkuParser cup = new ChildSkuParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("CountFilters")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        FilterCountParser cup = new FilterCountParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplayFilters")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        FiltersParser cup = new FiltersParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("DisplayLockerList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        LockerListParser cup = new LockerListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ProductSearchNoLogin")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductSearchParser cup = new ProductSearchParser();

                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListDepotCodes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DepotCodesParser cup = new DepotCodesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListPriceListCodes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PriceListCodesParser cup = new PriceListCodesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListCurrencyCodes")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        CurrencyCodesParser cup = new CurrencyCodesParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplayDocLibrary")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DocLibraryParser cup = new DocLibraryParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("showDepotFreeStock")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DepotFreeStockParser cup = new DepotFreeStockParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("showVariantSkus") || this.action.equals("DisplayRelatedItems")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        VariantSkusParser cup = new VariantSkusParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListFilterVariants")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        FiltersParser cup = new FiltersParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        this.items = cup.getResult();
                    } else if (this.action.equals("PaymentCardAddress")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PaymentCardAddressParser cup = new PaymentCardAddressParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("PaymentAPI")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PaymentApiParser cup = new PaymentApiParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplayProductInfo")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ProductInfoParser cup = new ProductInfoParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("CreateTempUser")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        TempUserParser cup = new TempUserParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("GetAppWelcomeText")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        WelcomeTextParser cup = new WelcomeTextParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ChooseThemeSupp")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        ThemeSupplierParser cup = new ThemeSupplierParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("CheckDeliverySet")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DeliverySetParser cup = new DeliverySetParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("PostCodeChecker")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        PostCodeCheckerParser cup = new PostCodeCheckerParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("GetDcDefaults")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DcDefaultsParser cup = new DcDefaultsParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("LangList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        LanguageListParser cup = new LanguageListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplaySupplierGroupList")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SupplierGroupListParser cup = new SupplierGroupListParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplayQuoteHeader")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        QuoteHeaderParser cup = new QuoteHeaderParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplayQuoteDetail")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        QuoteDetailParser cup = new QuoteDetailParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DeleteAccountMsg")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        DeleteAccountMessageParser cup = new DeleteAccountMessageParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("DisplaySubscriptionsConf")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SubscriptionsConfParser cup = new SubscriptionsConfParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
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

                        StripePaymentParser cup = new StripePaymentParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    } else if (this.action.equals("ListSubOptions")) {
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader reader = parser.getXMLReader();

                        SubOptionsParser cup = new SubOptionsParser();
                        reader.setContentHandler(cup);
                        reader.parse(NetUtils.requestXml(params));

                        result = cup.getResult();
                    }
                }
            }

            error = null;
        } catch (Exception e) {
            error = e;
        }

        handler.post(this::deliverResult);
    }

    private void deliverResult() {
        try {

            if (online) {
                if (error == null) {
                    callback.onSuccess(action, result, items);
                } else {
                    error.printStackTrace();
                    NetUtils.log("------" + error.toString());
                    callback.onError(action, error);
                    new AlertDialogHelper(context, context.getResources().getString(R.string.error_title),
                            context.getResources().getString(R.string.error_message),
                            context.getResources().getString(android.R.string.ok), "", "");
                }
            } else {

                new AlertDialogHelper(context, context.getResources().getString(R.string.no_internet_title),
                        context.getResources().getString(R.string.no_internet_message),
                        context.getResources().getString(android.R.string.ok), "", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** One request at a time, in the order they are started, taking turns with the screens' own AsyncTasks (UserSetup's
     * details load): the screens rely on the replies' order. */
    private static final Executor EXECUTOR = AsyncTask.SERIAL_EXECUTOR;

    public void start() {
        Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> runRequest(handler));
    }
}
