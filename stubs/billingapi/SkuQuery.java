package billingapi;

import java.util.List;

/**
 * Stand-in for Play billing's SKU details query (billing can't be had here): the ids and their
 * type, "inapp" or "subs".
 */
public class SkuQuery {
    public String skuType;
    public List<String> skuList;
}
