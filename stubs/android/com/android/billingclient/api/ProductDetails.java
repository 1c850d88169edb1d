// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry reachable here serves.
// A product of the Play catalogue. The stand-in's catalogue is the plan list of the stand-ins' data file
// (stubs/server/market-data.txt, PLAN rows: the base plan id and its net price in IDR, the price charged), as the
// vendor set it up in Play for each of its subscription products.
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {
    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        private PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        private PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        private SubscriptionOfferDetails(String basePlanId, String offerToken, PricingPhases pricingPhases) {
            this.basePlanId = basePlanId;
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    private final String productId;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    // the base plans of a subscription product, one offer each (token "product:basePlan"), priced at the PLAN rows' net price
    static List<SubscriptionOfferDetails> catalogue(String productId) {
        List<SubscriptionOfferDetails> offers = new ArrayList<>();
        String file = System.getProperty("market.data", "stubs/server/market-data.txt");
        try {
            Path path = Paths.get(file);
            for (String line : Files.exists(path) ? Files.readAllLines(path, StandardCharsets.UTF_8) : new ArrayList<String>()) {
                String[] row = line.split("\\|", -1);
                if (!row[0].equals("PLAN")) continue;
                long price = Long.parseLong(row[6]);
                List<PricingPhase> phases = new ArrayList<>();
                phases.add(new PricingPhase(String.format(java.util.Locale.US, "IDR %,d", price), price * 1000000L, "IDR"));
                offers.add(new SubscriptionOfferDetails(row[7], productId + ":" + row[7], new PricingPhases(phases)));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return offers;
    }

    ProductDetails(String productId, List<SubscriptionOfferDetails> subscriptionOfferDetails) {
        this.productId = productId;
        this.subscriptionOfferDetails = subscriptionOfferDetails;
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }
}
