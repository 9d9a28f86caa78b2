/*
 * Builds a read-only Swing table of company fundamentals from a fixed list of industries. The
 * constructor walks every sector/industry pair, downloads its CSV listing, skips the header lines
 * and turns each non-blank line into a Stock row. It optionally reports progress to a
 * ProgressMonitor and stops fetching once that monitor is canceled. Stock.parseValue turns text
 * such as "1.5B" or "N/A" into a scaled Double or null. The table methods then expose the rows as
 * twelve columns: three text columns followed by nine numeric ones.
 */
package com.daltevex.data.table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * All downloading happens synchronously inside the constructor, so the caller blocks until every
 * industry has been fetched, failed or skipped by cancellation. Afterwards the model only reads
 * its list.
 */
public class YahooIndustryBrowserTableModel extends AbstractTableModel {
    /**
     * Rows in the order they were loaded: industry order from the table below, then line order
     * within each file. Nothing removes duplicates, and the list is only added to during
     * construction, so row indexes stay stable afterwards.
     */
    List<Stock> stocks = new ArrayList<Stock>();

    /**
     * The monitor may be null; every use of it is guarded, so a null monitor just loads everything
     * without progress reporting or cancellation.
     */
    public YahooIndustryBrowserTableModel(ProgressMonitor monitor) {
        // Each entry is a triple of sector name, industry name and the address of that industry's
        // CSV listing. Index 0 is the sector, 1 the industry and 2 the address. The array's order
        // sets both the row order and the progress steps.
        String[][] industries = new String[][]{
                {"Basic Materials", "Agricultural Chemicals", "http://biz.yahoo.com/p/csv/112conameu.csv"},
                {"Basic Materials", "Aluminum", "http://biz.yahoo.com/p/csv/132conameu.csv"},
                {"Basic Materials", "Chemicals - Major Diversified", "http://biz.yahoo.com/p/csv/110conameu.csv"},
                {"Basic Materials", "Copper", "http://biz.yahoo.com/p/csv/131conameu.csv"},
                {"Basic Materials", "Gold", "http://biz.yahoo.com/p/csv/134conameu.csv"},
                {"Basic Materials", "Independent Oil & Gas", "http://biz.yahoo.com/p/csv/121conameu.csv"},
                {"Basic Materials", "Industrial Metals & Minerals", "http://biz.yahoo.com/p/csv/133conameu.csv"},
                {"Basic Materials", "Major Integrated Oil & Gas", "http://biz.yahoo.com/p/csv/120conameu.csv"},
                {"Basic Materials", "Nonmetallic Mineral Mining", "http://biz.yahoo.com/p/csv/136conameu.csv"},
                {"Basic Materials", "Oil & Gas Drilling & Exploration", "http://biz.yahoo.com/p/csv/123conameu.csv"},
                {"Basic Materials", "Oil & Gas Equipment & Services", "http://biz.yahoo.com/p/csv/124conameu.csv"},
                {"Basic Materials", "Oil & Gas Pipelines", "http://biz.yahoo.com/p/csv/125conameu.csv"},
                {"Basic Materials", "Oil & Gas Refining & Marketing", "http://biz.yahoo.com/p/csv/122conameu.csv"},
                {"Basic Materials", "Silver", "http://biz.yahoo.com/p/csv/135conameu.csv"},
                {"Basic Materials", "Specialty Chemicals", "http://biz.yahoo.com/p/csv/113conameu.csv"},
                {"Basic Materials", "Steel & Iron", "http://biz.yahoo.com/p/csv/130conameu.csv"},
                {"Basic Materials", "Synthetics", "http://biz.yahoo.com/p/csv/111conameu.csv"},
                {"Conglomerates", "Conglomerates", "http://biz.yahoo.com/p/csv/210conameu.csv"},
                {"Consumer Goods", "Appliances", "http://biz.yahoo.com/p/csv/310conameu.csv"},
                {"Consumer Goods", "Auto Manufacturers - Major", "http://biz.yahoo.com/p/csv/330conameu.csv"},
                {"Consumer Goods", "Auto Parts", "http://biz.yahoo.com/p/csv/333conameu.csv"},
                {"Consumer Goods", "Beverages - Brewers", "http://biz.yahoo.com/p/csv/346conameu.csv"},
                {"Consumer Goods", "Beverages - Soft Drinks", "http://biz.yahoo.com/p/csv/348conameu.csv"},
                {"Consumer Goods", "Beverages - Wineries & Distillers", "http://biz.yahoo.com/p/csv/347conameu.csv"},
                {"Consumer Goods", "Business Equipment", "http://biz.yahoo.com/p/csv/313conameu.csv"},
                {"Consumer Goods", "Cigarettes", "http://biz.yahoo.com/p/csv/350conameu.csv"},
                {"Consumer Goods", "Cleaning Products", "http://biz.yahoo.com/p/csv/326conameu.csv"},
                {"Consumer Goods", "Confectioners", "http://biz.yahoo.com/p/csv/345conameu.csv"},
                {"Consumer Goods", "Dairy Products", "http://biz.yahoo.com/p/csv/344conameu.csv"},
                {"Consumer Goods", "Electronic Equipment", "http://biz.yahoo.com/p/csv/314conameu.csv"},
                {"Consumer Goods", "Farm Products", "http://biz.yahoo.com/p/csv/341conameu.csv"},
                {"Consumer Goods", "Food - Major Diversified", "http://biz.yahoo.com/p/csv/340conameu.csv"},
                {"Consumer Goods", "Home Furnishings & Fixtures", "http://biz.yahoo.com/p/csv/311conameu.csv"},
                {"Consumer Goods", "Housewares & Accessories", "http://biz.yahoo.com/p/csv/312conameu.csv"},
                {"Consumer Goods", "Meat Products", "http://biz.yahoo.com/p/csv/343conameu.csv"},
                {"Consumer Goods", "Office Supplies", "http://biz.yahoo.com/p/csv/327conameu.csv"},
                {"Consumer Goods", "Packaging & Containers", "http://biz.yahoo.com/p/csv/325conameu.csv"},
                {"Consumer Goods", "Paper & Paper Products", "http://biz.yahoo.com/p/csv/324conameu.csv"},
                {"Consumer Goods", "Personal Products", "http://biz.yahoo.com/p/csv/323conameu.csv"},
                {"Consumer Goods", "Photographic Equipment & Supplies", "http://biz.yahoo.com/p/csv/318conameu.csv"},
                {"Consumer Goods", "Processed & Packaged Goods", "http://biz.yahoo.com/p/csv/342conameu.csv"},
                {"Consumer Goods", "Recreational Goods, Other", "http://biz.yahoo.com/p/csv/317conameu.csv"},
                {"Consumer Goods", "Recreational Vehicles", "http://biz.yahoo.com/p/csv/332conameu.csv"},
                {"Consumer Goods", "Rubber & Plastics", "http://biz.yahoo.com/p/csv/322conameu.csv"},
                {"Consumer Goods", "Sporting Goods", "http://biz.yahoo.com/p/csv/316conameu.csv"},
                {"Consumer Goods", "Textile - Apparel Clothing", "http://biz.yahoo.com/p/csv/320conameu.csv"},
                {"Consumer Goods", "Textile - Apparel Footwear & Accessories", "http://biz.yahoo.com/p/csv/321conameu.csv"},
                {"Consumer Goods", "Tobacco Products, Other", "http://biz.yahoo.com/p/csv/351conameu.csv"},
                {"Consumer Goods", "Toys & Games", "http://biz.yahoo.com/p/csv/315conameu.csv"},
                {"Consumer Goods", "Trucks & Other Vehicles Financial", "http://biz.yahoo.com/p/csv/331conameu.csv"},
                {"Financial", "Accident & Health Insurance", "http://biz.yahoo.com/p/csv/431conameu.csv"},
                {"Financial", "Asset Management", "http://biz.yahoo.com/p/csv/422conameu.csv"},
                {"Financial", "Closed-End Fund - Debt", "http://biz.yahoo.com/p/csv/425conameu.csv"},
                {"Financial", "Closed-End Fund - Equity", "http://biz.yahoo.com/p/csv/426conameu.csv"},
                {"Financial", "Closed-End Fund - Foreign", "http://biz.yahoo.com/p/csv/427conameu.csv"},
                {"Financial", "Credit Services", "http://biz.yahoo.com/p/csv/424conameu.csv"},
                {"Financial", "Diversified Investments", "http://biz.yahoo.com/p/csv/423conameu.csv"},
                {"Financial", "Foreign Money Center Banks", "http://biz.yahoo.com/p/csv/417conameu.csv"},
                {"Financial", "Foreign Regional Banks", "http://biz.yahoo.com/p/csv/418conameu.csv"},
                {"Financial", "Insurance Brokers", "http://biz.yahoo.com/p/csv/434conameu.csv"},
                {"Financial", "Investment Brokerage - National", "http://biz.yahoo.com/p/csv/420conameu.csv"},
                {"Financial", "Investment Brokerage - Regional", "http://biz.yahoo.com/p/csv/421conameu.csv"},
                {"Financial", "Life Insurance", "http://biz.yahoo.com/p/csv/430conameu.csv"},
                {"Financial", "Money Center Banks", "http://biz.yahoo.com/p/csv/410conameu.csv"},
                {"Financial", "Mortgage Investment", "http://biz.yahoo.com/p/csv/447conameu.csv"},
                {"Financial", "Property & Casualty Insurance", "http://biz.yahoo.com/p/csv/432conameu.csv"},
                {"Financial", "Property Management", "http://biz.yahoo.com/p/csv/448conameu.csv"},
                {"Financial", "REIT - Diversified", "http://biz.yahoo.com/p/csv/440conameu.csv"},
                {"Financial", "REIT - Healthcare Facilities", "http://biz.yahoo.com/p/csv/442conameu.csv"},
                {"Financial", "REIT - Hotel/Motel", "http://biz.yahoo.com/p/csv/443conameu.csv"},
                {"Financial", "REIT - Industrial", "http://biz.yahoo.com/p/csv/444conameu.csv"},
                {"Financial", "REIT - Office", "http://biz.yahoo.com/p/csv/441conameu.csv"},
                {"Financial", "REIT - Residential", "http://biz.yahoo.com/p/csv/445conameu.csv"},
                {"Financial", "REIT - Retail", "http://biz.yahoo.com/p/csv/446conameu.csv"},
                {"Financial", "Real Estate Development", "http://biz.yahoo.com/p/csv/449conameu.csv"},
                {"Financial", "Regional - Mid-Atlantic Banks", "http://biz.yahoo.com/p/csv/412conameu.csv"},
                {"Financial", "Regional - Midwest Banks", "http://biz.yahoo.com/p/csv/414conameu.csv"},
                {"Financial", "Regional - Northeast Banks", "http://biz.yahoo.com/p/csv/411conameu.csv"},
                {"Financial", "Regional - Pacific Banks", "http://biz.yahoo.com/p/csv/416conameu.csv"},
                {"Financial", "Regional - Southeast Banks", "http://biz.yahoo.com/p/csv/413conameu.csv"},
                {"Financial", "Regional - Southwest Banks", "http://biz.yahoo.com/p/csv/415conameu.csv"},
                {"Financial", "Savings & Loans", "http://biz.yahoo.com/p/csv/419conameu.csv"},
                {"Financial", "Surety & Title Insurance", "http://biz.yahoo.com/p/csv/433conameu.csv"},
                {"Healthcare", "Biotechnology", "http://biz.yahoo.com/p/csv/515conameu.csv"},
                {"Healthcare", "Diagnostic Substances", "http://biz.yahoo.com/p/csv/516conameu.csv"},
                {"Healthcare", "Drug Delivery", "http://biz.yahoo.com/p/csv/513conameu.csv"},
                {"Healthcare", "Drug Manufacturers - Major", "http://biz.yahoo.com/p/csv/510conameu.csv"},
                {"Healthcare", "Drug Manufacturers - Other", "http://biz.yahoo.com/p/csv/511conameu.csv"},
                {"Healthcare", "Drug Related Products", "http://biz.yahoo.com/p/csv/514conameu.csv"},
                {"Healthcare", "Drugs - Generic", "http://biz.yahoo.com/p/csv/512conameu.csv"},
                {"Healthcare", "Health Care Plans", "http://biz.yahoo.com/p/csv/522conameu.csv"},
                {"Healthcare", "Home Health Care", "http://biz.yahoo.com/p/csv/526conameu.csv"},
                {"Healthcare", "Hospitals", "http://biz.yahoo.com/p/csv/524conameu.csv"},
                {"Healthcare", "Long-Term Care Facilities", "http://biz.yahoo.com/p/csv/523conameu.csv"},
                {"Healthcare", "Medical Appliances & Equipment", "http://biz.yahoo.com/p/csv/521conameu.csv"},
                {"Healthcare", "Medical Instruments & Supplies", "http://biz.yahoo.com/p/csv/520conameu.csv"},
                {"Healthcare", "Medical Laboratories & Research", "http://biz.yahoo.com/p/csv/525conameu.csv"},
                {"Healthcare", "Medical Practitioners", "http://biz.yahoo.com/p/csv/527conameu.csv"},
                {"Healthcare", "Specialized Health Services", "http://biz.yahoo.com/p/csv/528conameu.csv"},
                {"Industrial Goods", "Aerospace/Defense - Major Diversified", "http://biz.yahoo.com/p/csv/610conameu.csv"},
                {"Industrial Goods", "Aerospace/Defense Products & Services", "http://biz.yahoo.com/p/csv/611conameu.csv"},
                {"Industrial Goods", "Cement", "http://biz.yahoo.com/p/csv/633conameu.csv"},
                {"Industrial Goods", "Diversified Machinery", "http://biz.yahoo.com/p/csv/622conameu.csv"},
                {"Industrial Goods", "Farm & Construction Machinery", "http://biz.yahoo.com/p/csv/620conameu.csv"},
                {"Industrial Goods", "General Building Materials", "http://biz.yahoo.com/p/csv/634conameu.csv"},
                {"Industrial Goods", "General Contractors", "http://biz.yahoo.com/p/csv/636conameu.csv"},
                {"Industrial Goods", "Heavy Construction", "http://biz.yahoo.com/p/csv/635conameu.csv"},
                {"Industrial Goods", "Industrial Electrical Equipment", "http://biz.yahoo.com/p/csv/627conameu.csv"},
                {"Industrial Goods", "Industrial Equipment & Components", "http://biz.yahoo.com/p/csv/621conameu.csv"},
                {"Industrial Goods", "Lumber, Wood Production", "http://biz.yahoo.com/p/csv/632conameu.csv"},
                {"Industrial Goods", "Machine Tools & Accessories", "http://biz.yahoo.com/p/csv/624conameu.csv"},
                {"Industrial Goods", "Manufactured Housing", "http://biz.yahoo.com/p/csv/631conameu.csv"},
                {"Industrial Goods", "Metal Fabrication", "http://biz.yahoo.com/p/csv/626conameu.csv"},
                {"Industrial Goods", "Pollution & Treatment Controls", "http://biz.yahoo.com/p/csv/623conameu.csv"},
                {"Industrial Goods", "Residential Construction", "http://biz.yahoo.com/p/csv/630conameu.csv"},
                {"Industrial Goods", "Small Tools & Accessories", "http://biz.yahoo.com/p/csv/625conameu.csv"},
                {"Industrial Goods", "Textile Industrial", "http://biz.yahoo.com/p/csv/628conameu.csv"},
                {"Industrial Goods", "Waste Management", "http://biz.yahoo.com/p/csv/637conameu.csv"},
                {"Services", "Advertising Agencies", "http://biz.yahoo.com/p/csv/720conameu.csv"},
                {"Services", "Air Delivery & Freight Services", "http://biz.yahoo.com/p/csv/773conameu.csv"},
                {"Services", "Air Services, Other", "http://biz.yahoo.com/p/csv/772conameu.csv"},
                {"Services", "Apparel Stores", "http://biz.yahoo.com/p/csv/730conameu.csv"},
                {"Services", "Auto Dealerships", "http://biz.yahoo.com/p/csv/744conameu.csv"},
                {"Services", "Auto Parts Stores", "http://biz.yahoo.com/p/csv/738conameu.csv"},
                {"Services", "Auto Parts Wholesale", "http://biz.yahoo.com/p/csv/750conameu.csv"},
                {"Services", "Basic Materials Wholesale", "http://biz.yahoo.com/p/csv/758conameu.csv"},
                {"Services", "Broadcasting - Radio", "http://biz.yahoo.com/p/csv/724conameu.csv"},
                {"Services", "Broadcasting - TV", "http://biz.yahoo.com/p/csv/723conameu.csv"},
                {"Services", "Building Materials Wholesale", "http://biz.yahoo.com/p/csv/751conameu.csv"},
                {"Services", "Business Services", "http://biz.yahoo.com/p/csv/760conameu.csv"},
                {"Services", "CATV Systems", "http://biz.yahoo.com/p/csv/725conameu.csv"},
                {"Services", "Catalog & Mail Order Houses", "http://biz.yahoo.com/p/csv/739conameu.csv"},
                {"Services", "Computers Wholesale", "http://biz.yahoo.com/p/csv/755conameu.csv"},
                {"Services", "Consumer Services", "http://biz.yahoo.com/p/csv/763conameu.csv"},
                {"Services", "Department Stores", "http://biz.yahoo.com/p/csv/731conameu.csv"},
                {"Services", "Discount, Variety Stores", "http://biz.yahoo.com/p/csv/732conameu.csv"},
                {"Services", "Drug Stores", "http://biz.yahoo.com/p/csv/733conameu.csv"},
                {"Services", "Drugs Wholesale", "http://biz.yahoo.com/p/csv/756conameu.csv"},
                {"Services", "Education & Training Services", "http://biz.yahoo.com/p/csv/766conameu.csv"},
                {"Services", "Electronics Stores", "http://biz.yahoo.com/p/csv/735conameu.csv"},
                {"Services", "Electronics Wholesale", "http://biz.yahoo.com/p/csv/753conameu.csv"},
                {"Services", "Entertainment - Diversified", "http://biz.yahoo.com/p/csv/722conameu.csv"},
                {"Services", "Food Wholesale", "http://biz.yahoo.com/p/csv/757conameu.csv"},
                {"Services", "Gaming Activities", "http://biz.yahoo.com/p/csv/714conameu.csv"},
                {"Services", "General Entertainment", "http://biz.yahoo.com/p/csv/716conameu.csv"},
                {"Services", "Grocery Stores", "http://biz.yahoo.com/p/csv/734conameu.csv"},
                {"Services", "Home Furnishing Stores", "http://biz.yahoo.com/p/csv/737conameu.csv"},
                {"Services", "Home Improvement Stores", "http://biz.yahoo.com/p/csv/736conameu.csv"},
                {"Services", "Industrial Equipment Wholesale", "http://biz.yahoo.com/p/csv/752conameu.csv"},
                {"Services", "Jewelry Stores", "http://biz.yahoo.com/p/csv/742conameu.csv"},
                {"Services", "Lodging", "http://biz.yahoo.com/p/csv/710conameu.csv"},
                {"Services", "Major Airlines", "http://biz.yahoo.com/p/csv/770conameu.csv"},
                {"Services", "Management Services", "http://biz.yahoo.com/p/csv/769conameu.csv"},
                {"Services", "Marketing Services", "http://biz.yahoo.com/p/csv/721conameu.csv"},
                {"Services", "Medical Equipment Wholesale", "http://biz.yahoo.com/p/csv/754conameu.csv"},
                {"Services", "Movie Production, Theaters", "http://biz.yahoo.com/p/csv/726conameu.csv"},
                {"Services", "Music & Video Stores", "http://biz.yahoo.com/p/csv/743conameu.csv"},
                {"Services", "Personal Services", "http://biz.yahoo.com/p/csv/762conameu.csv"},
                {"Services", "Publishing - Books", "http://biz.yahoo.com/p/csv/729conameu.csv"},
                {"Services", "Publishing - Newspapers", "http://biz.yahoo.com/p/csv/727conameu.csv"},
                {"Services", "Publishing - Periodicals", "http://biz.yahoo.com/p/csv/728conameu.csv"},
                {"Services", "Railroads", "http://biz.yahoo.com/p/csv/776conameu.csv"},
                {"Services", "Regional Airlines", "http://biz.yahoo.com/p/csv/771conameu.csv"},
                {"Services", "Rental & Leasing Services", "http://biz.yahoo.com/p/csv/761conameu.csv"},
                {"Services", "Research Services", "http://biz.yahoo.com/p/csv/768conameu.csv"},
                {"Services", "Resorts & Casinos", "http://biz.yahoo.com/p/csv/711conameu.csv"},
                {"Services", "Restaurants", "http://biz.yahoo.com/p/csv/712conameu.csv"},
                {"Services", "Security & Protection Services", "http://biz.yahoo.com/p/csv/765conameu.csv"},
                {"Services", "Shipping", "http://biz.yahoo.com/p/csv/775conameu.csv"},
                {"Services", "Specialty Eateries", "http://biz.yahoo.com/p/csv/713conameu.csv"},
                {"Services", "Specialty Retail, Other", "http://biz.yahoo.com/p/csv/745conameu.csv"},
                {"Services", "Sporting Activities", "http://biz.yahoo.com/p/csv/715conameu.csv"},
                {"Services", "Sporting Goods Stores", "http://biz.yahoo.com/p/csv/740conameu.csv"},
                {"Services", "Staffing & Outsourcing Services", "http://biz.yahoo.com/p/csv/764conameu.csv"},
                {"Services", "Technical Services", "http://biz.yahoo.com/p/csv/767conameu.csv"},
                {"Services", "Toy & Hobby Stores", "http://biz.yahoo.com/p/csv/741conameu.csv"},
                {"Services", "Trucking", "http://biz.yahoo.com/p/csv/774conameu.csv"},
                {"Services", "Wholesale, Other", "http://biz.yahoo.com/p/csv/759conameu.csv"},
                {"Technology", "Application Software", "http://biz.yahoo.com/p/csv/821conameu.csv"},
                {"Technology", "Business Software & Services", "http://biz.yahoo.com/p/csv/826conameu.csv"},
                {"Technology", "Communication Equipment", "http://biz.yahoo.com/p/csv/841conameu.csv"},
                {"Technology", "Computer Based Systems", "http://biz.yahoo.com/p/csv/812conameu.csv"},
                {"Technology", "Computer Peripherals", "http://biz.yahoo.com/p/csv/815conameu.csv"},
                {"Technology", "Data Storage Devices", "http://biz.yahoo.com/p/csv/813conameu.csv"},
                {"Technology", "Diversified Communication Services", "http://biz.yahoo.com/p/csv/846conameu.csv"},
                {"Technology", "Diversified Computer Systems", "http://biz.yahoo.com/p/csv/810conameu.csv"},
                {"Technology", "Diversified Electronics", "http://biz.yahoo.com/p/csv/836conameu.csv"},
                {"Technology", "Healthcare Information Services", "http://biz.yahoo.com/p/csv/825conameu.csv"},
                {"Technology", "Information & Delivery Services", "http://biz.yahoo.com/p/csv/827conameu.csv"},
                {"Technology", "Information Technology Services", "http://biz.yahoo.com/p/csv/824conameu.csv"},
                {"Technology", "Internet Information Providers", "http://biz.yahoo.com/p/csv/851conameu.csv"},
                {"Technology", "Internet Service Providers", "http://biz.yahoo.com/p/csv/850conameu.csv"},
                {"Technology", "Internet Software & Services", "http://biz.yahoo.com/p/csv/852conameu.csv"},
                {"Technology", "Long Distance Carriers", "http://biz.yahoo.com/p/csv/843conameu.csv"},
                {"Technology", "Multimedia & Graphics Software", "http://biz.yahoo.com/p/csv/820conameu.csv"},
                {"Technology", "Networking & Communication Devices", "http://biz.yahoo.com/p/csv/814conameu.csv"},
                {"Technology", "Personal Computers", "http://biz.yahoo.com/p/csv/811conameu.csv"},
                {"Technology", "Printed Circuit Boards", "http://biz.yahoo.com/p/csv/835conameu.csv"},
                {"Technology", "Processing Systems & Products", "http://biz.yahoo.com/p/csv/842conameu.csv"},
                {"Technology", "Scientific & Technical Instruments", "http://biz.yahoo.com/p/csv/837conameu.csv"},
                {"Technology", "Security Software & Services", "http://biz.yahoo.com/p/csv/823conameu.csv"},
                {"Technology", "Semiconductor - Broad Line", "http://biz.yahoo.com/p/csv/830conameu.csv"},
                {"Technology", "Semiconductor - Integrated Circuits", "http://biz.yahoo.com/p/csv/833conameu.csv"},
                {"Technology", "Semiconductor - Specialized", "http://biz.yahoo.com/p/csv/832conameu.csv"},
                {"Technology", "Semiconductor Equipment & Materials", "http://biz.yahoo.com/p/csv/834conameu.csv"},
                {"Technology", "Semiconductor- Memory Chips", "http://biz.yahoo.com/p/csv/831conameu.csv"},
                {"Technology", "Technical & System Software", "http://biz.yahoo.com/p/csv/822conameu.csv"},
                {"Technology", "Telecom Services - Domestic", "http://biz.yahoo.com/p/csv/844conameu.csv"},
                {"Technology", "Telecom Services - Foreign", "http://biz.yahoo.com/p/csv/845conameu.csv"},
                {"Technology", "Wireless Communications", "http://biz.yahoo.com/p/csv/840conameu.csv"},
                {"Utilities", "Diversified Utilities", "http://biz.yahoo.com/p/csv/913conameu.csv"},
                {"Utilities", "Electric Utilities", "http://biz.yahoo.com/p/csv/911conameu.csv"},
                {"Utilities", "Foreign Utilities", "http://biz.yahoo.com/p/csv/910conameu.csv"},
                {"Utilities", "Gas Utilities", "http://biz.yahoo.com/p/csv/912conameu.csv"},
                {"Utilities", "Water Utilities", "http://biz.yahoo.com/p/csv/914conameu.csv"},
        };

        if (monitor != null) {
            // One progress unit per industry entry, so the bar measures files attempted rather
            // than rows parsed.
            monitor.setMaximum(industries.length);
        }
        for (int i = 0; i < industries.length; i++) {
            // Cancellation is checked before each entry. Rows already loaded are kept, so a
            // canceled load yields a partial table rather than an empty one.
            if (monitor != null && monitor.isCanceled()) {
                // The loop uses continue, not break, so it still runs to the end after
                // cancellation but does no further work.
                continue;
            }
            if (monitor != null) {
                // Progress is i + 1 so that it reaches the maximum on the last entry; for example,
                // the third entry (i = 2) reports 3.
                monitor.setProgress(i + 1);
            }
            String[] entry = industries[i];
            String sector = entry[0];
            String industry = entry[1];
            String url = entry[2];
            if (monitor != null) {
                // The note shows "sector→industry" so the user can see which listing is being
                // fetched.
                monitor.setNote(sector + "\u2192" + industry);
            }

            // Errors are handled per industry, so one bad download never aborts the rest of the
            // loop. The ConnectException catch has to come before the IOException catch because it
            // is a subclass. An unreachable server therefore adds no rows and prints nothing,
            // while any other I/O error prints a stack trace.
            try {
                URL link = new URL(url);
                // openStream opens the connection here. If it throws, no reader exists and the
                // finally block is never entered. InputStreamReader decodes with the platform
                // default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(link.openStream()));
                try {
                    // Skip the three header lines
                    reader.readLine();
                    // If a file has fewer than three lines, these readLine calls simply return
                    // null and the loop below ends at once with no rows.
                    reader.readLine();
                    reader.readLine();

                    String line;
                    // Reads until end of stream. Each remaining line is expected to hold one
                    // company as comma-separated values.
                    while ((line = reader.readLine()) != null) {
                        // Blank or whitespace-only lines are skipped. Tokenizing one would give
                        // too few fields and end up in the catch below anyway.
                        if (line.trim().length() > 0) {
                            try {
                                // Parsing errors in a single line, such as a line with fewer than
                                // ten fields causing an ArrayIndexOutOfBoundsException, are
                                // RuntimeExceptions. They are caught here, so only that row is
                                // dropped and the rest of the file is still read.
                                Stock stock = new Stock(sector, industry, line);
                                stocks.add(stock);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } finally {
                    // Closing in finally frees the connection even when a read in the loop throws
                    // an IOException.
                    reader.close();
                }
            } catch (ConnectException e) {
// Ignore
            } catch (IOException e) {
                // Any I/O failure other than a refused connection, such as a missing file or a
                // read timeout, is printed and the next industry is tried.
                e.printStackTrace();
            }
        }

    }

    /**
     * One parsed CSV line together with the sector and industry it was listed under. Fields have
     * package visibility so getValueAt can read them directly. The numeric fields are boxed
     * Doubles so that a missing value can stay null and render as an empty cell.
     */
    private class Stock {
        String description;
        String sector;
        String industry;
        /**
         * Absolute market capitalisation after unit scaling, e.g. "2.3B" becomes 2.3e9.
         */
        Double marketCap;
        /**
         * Comes from the second CSV field, ahead of market cap, even though the table shows it
         * after market cap.
         */
        Double priceChange;
        Double peRatio;
        Double roe;
        Double dividendYield;
        Double debtToEquity;
        Double priceToBook;
        Double netProfitMargin;
        Double priceToFreeCashFlow;

        /**
         * The sector and industry come from the caller's table entry, not from the line itself.
         * The line supplies the name and nine figures.
         */
        private Stock(String sector, String industry, String line) {
            this.sector = sector;
            this.industry = industry;

            // getCSVInstance splits on commas and honours double quotes, so a quoted company name
            // containing a comma stays one token. At least ten tokens are needed; fewer throws
            // ArrayIndexOutOfBoundsException, which is caught per line by the caller.
            String[] tokenArray = StrTokenizer.getCSVInstance(line).getTokenArray();
            // The first field is kept as raw text and is never passed through parseValue.
            description = tokenArray[0];
            // The file lists price change before market cap. The indexes here follow that file
            // order, while the table columns swap the two, so changing either side must keep the
            // mapping consistent.
            priceChange = parseValue(tokenArray[1]);
            marketCap = parseValue(tokenArray[2]);
            // Fields 3 to 9 map one to one onto the remaining table columns 5 to 11, in the same
            // order.
            peRatio = parseValue(tokenArray[3]);
            roe = parseValue(tokenArray[4]);
            dividendYield = parseValue(tokenArray[5]);
            debtToEquity = parseValue(tokenArray[6]);
            priceToBook = parseValue(tokenArray[7]);
            netProfitMargin = parseValue(tokenArray[8]);
            priceToFreeCashFlow = parseValue(tokenArray[9]);
        }

        // Values may end with a K, M or B unit suffix
        private Double parseValue(final String s) {
            // The try covers every parse in this method, so any malformed number yields null
            // instead of propagating. That keeps a single bad field from dropping the whole row.
            try {
                // Missing values come back as null: null, empty or whitespace-only text, and the
                // exact strings "N/A" and "NA". The checks are case-sensitive, so "n/a" falls
                // through to parsing, fails, and still yields null via the catch.
                if (s == null || s.trim().length() <= 0 || s.equals("N/A") || s.equals("NA")) {
                    return null;
                }
                // The last character decides the path. s is known to be non-empty here, so
                // charAt(length - 1) is in range.
                char unit = s.charAt(s.length() - 1);
                if (Character.isDigit(unit)) {
                    // Plain numbers such as "12.5" or "-3" are returned as parsed, without
                    // scaling.
                    return Double.parseDouble(s);
                }
                // Everything but the last character is parsed. For example, "1.5B" parses "1.5"
                // and "-230.4M" parses "-230.4". A single-character value like "K" parses the
                // empty string, throws NumberFormatException and yields null.
                double value = Double.parseDouble(s.substring(0, s.length() - 1));
                switch (unit) {
                    case 'K':
                        value *= 1000;
                        break;
                    case 'B':
                        // The int product 1,000,000,000 is below Integer.MAX_VALUE, so it does not
                        // overflow before widening to double. For example, 1.5 times that gives
                        // 1.5e9.
                        value *= 1000 * 1000 * 1000;
                        break;
                    case 'M':
                        // "-230.4M" becomes -230.4 × 1,000,000 = -2.304e8.
                        value *= 1000 * 1000;
                        break;
                    default:
                        // An unrecognised suffix is reported but the value is still returned
                        // unscaled. For example, "3.2%" prints "Unknown unit %" and returns 3.2.
                        System.err.println("Unknown unit " + unit);
                        break;
                }
                return value;
            } catch (NumberFormatException e) {
                // Malformed numbers such as "abc" are printed to standard output rather than
                // standard error and fall through to the null return below.
                System.out.println(e);
            }
            return null;
        }

    }

    public int getRowCount() {
        // Equals the number of lines parsed successfully across all fetched industries. It is zero
        // if every download failed or the load was canceled before the first entry.
        return stocks.size();
    }

    public int getColumnCount() {
        // Must match the twelve cases, 0 to 11, in getColumnName and getValueAt. Adding a column
        // means updating all three methods together.
        return 12;
    }

    @Override
    public Class getColumnClass(int column) {
        // Columns 0 to 2 are text and the rest are numbers. Declaring Double lets a JTable render
        // and sort those columns numerically, and null cells are allowed. The classes must agree
        // with what getValueAt returns for each column.
        switch (column) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            default:
                return Double.class;
        }
    }

    @Override
    public String getColumnName(int column) {
        // Column indexes here follow the getValueAt layout: the industry comes before the sector,
        // although the Stock constructor takes the sector first.
        switch (column) {
            case 0:
                return "Description";
            case 1:
                return "Industry";
            case 2:
                return "Sector";
            case 3:
                // Shown as an absolute scaled amount, for example 1.5e9 for "1.5B", not in the
                // file's suffix form.
                return "Market Cap";
            case 4:
                return "1-Day Price Chg %";
            case 5:
                return "P/E";
            case 6:
                return "ROE %";
            case 7:
                return "Div. Yield %";
            case 8:
                return "Debt to Equity";
            case 9:
                return "Price to Book";
            case 10:
                return "Net Profit Margin (mrq)";
            case 11:
                return "Price To Free Cash Flow (mrq)";
        }
        // Reached only for an index outside 0 to 11, which gives the column no header text.
        return null;
    }

    public Object getValueAt(final int row, final int column) {
        // row must lie between 0 and getRowCount() - 1; otherwise List.get throws
        // IndexOutOfBoundsException.
        Stock stock = stocks.get(row);
        // Each case must return the type that getColumnClass declares for the same index. The
        // numeric cases may return null for values that were missing or unparsable.
        switch (column) {
            case 0:
                return stock.description;
            case 1:
                return stock.industry;
            case 2:
                return stock.sector;
            case 3:
                // Column 3 reads market cap, which came from the third CSV field, while column 4
                // reads price change from the second field. This is the swap noted in the
                // constructor.
                return stock.marketCap;
            case 4:
                return stock.priceChange;
            case 5:
                return stock.peRatio;
            case 6:
                return stock.roe;
            case 7:
                return stock.dividendYield;
            case 8:
                return stock.debtToEquity;
            case 9:
                return stock.priceToBook;
            case 10:
                return stock.netProfitMargin;
            case 11:
                return stock.priceToFreeCashFlow;
        }
        // Reached only for a column index outside 0 to 11.
        return null;
    }
}
