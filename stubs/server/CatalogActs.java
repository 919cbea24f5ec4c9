// Stands in for the app's API server: warehouses, products (styles) with their colour × size SKUs,
// stock per warehouse and its in/out history (jobs F1-F6, G1-G4, G6).
package server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import server.ApiServer.Reply;
import server.ApiServer.Req;

/**
 * Rows are maps keyed by the entities' field names (StorageModel, ProductListModel, ColorEnity,
 * SkuModel). Other areas (sales) read and change stock through {@link #of(Data)}: stock, addStock,
 * product, sku.
 */
class CatalogActs {

    /** inventory_list types (ProductEntity.getStorageState): 1 in, 3 transfer; sales use 5. */
    static final int IN = 1, ADJUST = 3;

    private static final Map<Data, CatalogActs> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final Data data;
    /** storageid → {storageid, refid (roleid), alias, address, remark, isdefault, crtime, uptime} */
    private final Map<UUID, Map<String, Object>> storages = new LinkedHashMap<>();
    /** productid → {productid, refid, alias, img, cost, price, mininum, colors, sizes (codes), crtime, uptime} */
    private final Map<UUID, Map<String, Object>> products = new LinkedHashMap<>();
    /** skuid → {skuid, productid, sku_no, color_code, color_value, size_code, size_value, price} */
    private final Map<UUID, Map<String, Object>> skus = new LinkedHashMap<>();
    /** storageid → skuid → count */
    private final Map<UUID, Map<UUID, Integer>> stock = new LinkedHashMap<>();
    /** storageid → productid → racks (stock no.) */
    private final Map<UUID, Map<UUID, String>> racks = new LinkedHashMap<>();
    /** In/out records, newest last: {productid, alias, img, type, count, instorageid, outstorageid, refid, truename, crtime, uptime} */
    private final List<Map<String, Object>> records = new ArrayList<>();
    private long nextSkuNo = 100000;

    CatalogActs(Data data) {
        this.data = data;
        ALL.put(data, this);
    }

    /** The catalogue of the server holding data. */
    static CatalogActs of(Data data) {
        return ALL.get(data);
    }

    void register(ApiServer server) {
        server.on("storage_list", this::storageList);
        server.on("storage_add", this::storageAdd);
        server.on("storage_edit", this::storageEdit);
        server.on("stock_def", this::stockDef);
        server.on("product_addcolor", req -> addOption(COLORS, req.str("color")));
        server.on("product_addsize", req -> addOption(SIZES, req.str("size")));
        server.on("product_add", this::productAdd);
        server.on("product_update", this::productUpdate);
        server.on("product_details", this::productDetails);
        server.on("product_search", this::productSearch);
        server.on("sku_search", this::skuSearch);
        server.on("product_delete", this::productDelete);
        server.on("stock_list", this::stockList);
        server.on("statistics_goods_stock", this::goodsStock);
        server.on("stock_details", this::stockDetails);
        server.on("stock_update", this::stockUpdate);
        server.on("inventory_in", this::inventoryIn);
        server.on("inventory_adjust", this::inventoryAdjust);
        server.on("inventory_list", this::inventoryList);
    }

    private static final int COLORS = 31000, SIZES = 33000;

    // ================================================ for other areas

    /** Count of the SKU in the warehouse. */
    synchronized int stock(UUID storageid, UUID skuid) {
        Map<UUID, Integer> s = stock.get(storageid);
        Integer n = s == null ? null : s.get(skuid);
        return n == null ? 0 : n;
    }

    /** Adds delta (negative to take) to the SKU's count in the warehouse. */
    synchronized void addStock(UUID storageid, UUID skuid, int delta) {
        stock.computeIfAbsent(storageid, k -> new LinkedHashMap<>()).merge(skuid, delta, Integer::sum);
    }

    synchronized Map<String, Object> product(UUID productid) {
        return products.get(productid);
    }

    synchronized Map<String, Object> sku(UUID skuid) {
        return skus.get(skuid);
    }

    synchronized Map<String, Object> storage(UUID storageid) {
        return storages.get(storageid);
    }

    /** The role's products as stored (colors and sizes as code lists), oldest first. */
    synchronized List<Map<String, Object>> products(UUID roleid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : products.values()) {
            if (p.get("refid").equals(roleid)) list.add(p);
        }
        return list;
    }

    /** The product's count over all warehouses. */
    synchronized int stockOf(UUID productid) {
        int n = 0;
        for (UUID storageid : stock.keySet()) n += count(storageid, productid);
        return n;
    }

    /** The role's in/out records, oldest first. */
    synchronized List<Map<String, Object>> records(UUID roleid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : records) {
            if (r.get("refid").equals(roleid)) list.add(r);
        }
        return list;
    }

    // ================================================ warehouses

    private Map<String, Object> role(UUID roleid) {
        return roleid == null ? null : data.roles.get(roleid);
    }

    private synchronized Reply storageList(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        UUID roleid = req.uuid("roleid");
        for (Map<String, Object> s : storages.values()) {
            if (s.get("refid").equals(roleid)) list.add(storageRow(s));
        }
        return page(list, req);
    }

    private Map<String, Object> storageRow(Map<String, Object> s) {
        Map<String, Object> row = new LinkedHashMap<>(s);
        Map<String, Object> role = role((UUID) s.get("refid"));
        row.put("isdefault", role != null && s.get("storageid").toString().equals(String.valueOf(role.get("def_storage"))));
        return row;
    }

    private synchronized Reply storageAdd(Req req) {
        Map<String, Object> role = role(req.uuid("refid"));
        if (role == null) return Reply.fail("角色不存在");
        String alias = req.str("alias");
        if (alias == null || alias.trim().isEmpty()) return Reply.fail("请输入仓库名称");
        for (Map<String, Object> s : storages.values()) {
            if (s.get("refid").equals(role.get("roleid")) && alias.equals(s.get("alias"))) return Reply.fail("仓库名称已存在");
        }
        Map<String, Object> s = new LinkedHashMap<>();
        UUID storageid = UUID.randomUUID();
        s.put("storageid", storageid);
        s.put("refid", role.get("roleid"));
        s.put("crtime", Data.now());
        storages.put(storageid, s);
        editStorage(s, req);
        return Reply.ok(storageRow(s));
    }

    private synchronized Reply storageEdit(Req req) {
        Map<String, Object> s = storages.get(req.uuid("storageid"));
        if (s == null || !s.get("refid").toString().equals(req.headers.getFirst("rid"))) return Reply.fail("仓库不存在");
        editStorage(s, req);
        return Reply.ok(storageRow(s));
    }

    /** Sets the sent fields; isdefault true makes it the role's default warehouse (UserEntity.def_storage). */
    private void editStorage(Map<String, Object> s, Req req) {
        for (String key : new String[]{"alias", "address", "remark"}) {
            if (req.param.containsKey(key)) s.put(key, req.str(key));
        }
        if (Boolean.TRUE.equals(req.param.get("isdefault"))) role((UUID) s.get("refid")).put("def_storage", s.get("storageid"));
        s.put("uptime", Data.now());
    }

    private synchronized Reply stockDef(Req req) {
        Map<String, Object> role = role(req.uuid("roleid"));
        Object def = role == null ? null : role.get("def_storage");
        Map<String, Object> s = def == null ? null : storages.get(UUID.fromString(def.toString()));
        return s == null ? Reply.fail("请先设置默认仓库") : Reply.ok(storageRow(s));
    }

    // ================================================ products

    /** A colour (31000) or size (33000) of the option dictionary, added when new. */
    private Reply addOption(int parent, String value) {
        if (value == null || value.trim().isEmpty()) return Reply.fail("请输入内容");
        synchronized (data) {
            Map<String, Object> o = option(parent, value);
            if (o == null) {
                data.option(parent, value);
                o = option(parent, value);
            }
            return Reply.ok(o);
        }
    }

    private Map<String, Object> option(int parent, Object codeOrValue) {
        for (Map<String, Object> o : data.options) {
            if (Integer.valueOf(parent).equals(o.get("parentcode"))
                    && (codeOrValue.equals(o.get("value")) || codeOrValue.toString().equals(String.valueOf(o.get("code"))))) return o;
        }
        return null;
    }

    private synchronized Reply productAdd(Req req) {
        Map<String, Object> role = role(req.uuid("refid"));
        if (role == null) return Reply.fail("角色不存在");
        Map<String, Object> p = new LinkedHashMap<>();
        UUID productid = UUID.randomUUID();
        p.put("productid", productid);
        p.put("refid", role.get("roleid"));
        p.put("crtime", Data.now());
        String refused = editProduct(p, req);
        if (refused != null) return Reply.fail(refused);
        products.put(productid, p);
        return Reply.ok(productRow(p));
    }

    private synchronized Reply productUpdate(Req req) {
        Map<String, Object> p = ownProduct(req);
        if (p == null) return Reply.fail("商品不存在");
        String refused = editProduct(p, req);
        return refused == null ? Reply.ok(productRow(p)) : Reply.fail(refused);
    }

    /**
     * Sets alias, img ("" when there is no photo), cost, price, mininum and the "|"-joined colour
     * and size codes; every new colour × size gets a SKU. SKUs of a dropped colour or size go (with
     * their stock) only when none of them is in stock.
     */
    private String editProduct(Map<String, Object> p, Req req) {
        String alias = req.str("alias");
        if (alias == null || alias.trim().isEmpty()) return "请输入款号";
        for (Map<String, Object> o : products.values()) {
            if (o != p && o.get("refid").equals(p.get("refid")) && alias.equals(o.get("alias"))) return "款号已存在";
        }
        List<Integer> colors = codes(COLORS, req.str("colors"));
        List<Integer> sizes = codes(SIZES, req.str("sizes"));
        if (colors == null || sizes == null) return "颜色或尺码不存在";
        if (colors.isEmpty() || sizes.isEmpty()) return "请添加颜色和尺码";
        UUID productid = (UUID) p.get("productid");
        List<UUID> dropped = new ArrayList<>();
        for (Map<String, Object> sku : skus.values()) {
            if (sku.get("productid").equals(productid) && !(colors.contains(sku.get("color_code")) && sizes.contains(sku.get("size_code")))) {
                dropped.add((UUID) sku.get("skuid"));
            }
        }
        for (Map<UUID, Integer> s : stock.values()) {
            for (UUID skuid : dropped) {
                if (s.getOrDefault(skuid, 0) != 0) return "已有库存的颜色或尺码不能删除";
            }
        }
        p.put("alias", alias.trim());
        p.put("img", req.str("img") == null ? "" : req.str("img"));
        p.put("cost", number(req.str("cost")));
        p.put("price", number(req.str("price")));
        p.put("mininum", req.integer("mininum"));
        p.put("colors", colors);
        p.put("sizes", sizes);
        p.put("uptime", Data.now());
        for (UUID skuid : dropped) {
            skus.remove(skuid);
            for (Map<UUID, Integer> s : stock.values()) s.remove(skuid);
        }
        for (Integer color : colors) {
            for (Integer size : sizes) {
                if (skuOf(productid, color, size) != null) continue;
                Map<String, Object> sku = new LinkedHashMap<>();
                UUID skuid = UUID.randomUUID();
                sku.put("skuid", skuid);
                sku.put("productid", productid);
                sku.put("sku_no", nextSkuNo++);
                sku.put("color_code", color);
                sku.put("color_value", option(COLORS, color).get("value"));
                sku.put("size_code", size);
                sku.put("size_value", option(SIZES, size).get("value"));
                skus.put(skuid, sku);
            }
        }
        return null;
    }

    /** The codes of "3|7|12", or null when one is not an option under parent. */
    private List<Integer> codes(int parent, String joined) {
        List<Integer> out = new ArrayList<>();
        if (joined == null || joined.isEmpty()) return out;
        for (String code : joined.split("\\|")) {
            Map<String, Object> o = option(parent, code.trim());
            if (o == null || !code.trim().equals(String.valueOf(o.get("code")))) return null;
            if (!out.contains(o.get("code"))) out.add((Integer) o.get("code"));
        }
        return out;
    }

    private static BigDecimal number(String s) {
        return s == null || s.isEmpty() ? null : new BigDecimal(s);
    }

    private Map<String, Object> skuOf(UUID productid, Object color, Object size) {
        for (Map<String, Object> sku : skus.values()) {
            if (sku.get("productid").equals(productid) && sku.get("color_code").equals(color) && sku.get("size_code").equals(size)) return sku;
        }
        return null;
    }

    /** The caller's (header rid) product productid. */
    private Map<String, Object> ownProduct(Req req) {
        Map<String, Object> p = products.get(req.uuid("productid"));
        return p == null || !p.get("refid").toString().equals(req.headers.getFirst("rid")) ? null : p;
    }

    /** The product as ProductEntity reads it, without its colours. */
    private Map<String, Object> productRow(Map<String, Object> p) {
        Map<String, Object> row = new LinkedHashMap<>(p);
        row.remove("colors");
        row.remove("sizes");
        return row;
    }

    /** The product with colorList [{color_code, color_value, sizeList [SKU with sku_count in the warehouse]}]. */
    private Map<String, Object> productWithColors(Map<String, Object> p, UUID storageid) {
        Map<String, Object> row = productRow(p);
        List<Map<String, Object>> colorList = new ArrayList<>();
        int total = 0;
        for (Object color : (List<?>) p.get("colors")) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("color_code", color);
            c.put("color_value", option(COLORS, color).get("value"));
            List<Map<String, Object>> sizeList = new ArrayList<>();
            int count = 0;
            for (Object size : (List<?>) p.get("sizes")) {
                Map<String, Object> sku = new LinkedHashMap<>(skuOf((UUID) p.get("productid"), color, size));
                int n = storageid == null ? 0 : stock(storageid, (UUID) sku.get("skuid"));
                sku.put("price", p.get("price"));
                sku.put("sku_count", n);
                if (storageid != null) sku.put("storageid", storageid);
                count += n;
                sizeList.add(sku);
            }
            c.put("count", count);
            c.put("sizeList", sizeList);
            colorList.add(c);
            total += count;
        }
        row.put("colorList", colorList);
        if (storageid != null) {
            row.put("storageid", storageid);
            row.put("storage_alias", storages.get(storageid).get("alias"));
            row.put("count", total);
            Map<UUID, String> r = racks.get(storageid);
            row.put("racks", r == null ? null : r.get(p.get("productid")));
        }
        return row;
    }

    private synchronized Reply productDetails(Req req) {
        Map<String, Object> p = products.get(req.uuid("productid"));
        return p == null ? Reply.fail("商品不存在") : Reply.ok(productWithColors(p, null));
    }

    /** The role's products whose style no. holds key, with their stock over all warehouses. */
    private synchronized Reply productSearch(Req req) {
        UUID roleid = req.uuid("roleid");
        String key = req.str("key") == null ? "" : req.str("key").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : products.values()) {
            if (p.get("refid").equals(roleid) && p.get("alias").toString().toLowerCase().contains(key.toLowerCase())) {
                Map<String, Object> row = productRow(p);
                int count = 0;
                for (UUID storageid : stock.keySet()) count += count(storageid, (UUID) p.get("productid"));
                row.put("count", count);
                list.add(row);
            }
        }
        return req.param.containsKey("p") ? page(list, req) : Reply.ok(list);
    }

    /** The role's SKU whose barcode (sku_no) is key, with its product's style no., picture and price (a scanner gun). */
    private synchronized Reply skuSearch(Req req) {
        for (Map<String, Object> sku : skus.values()) {
            Map<String, Object> p = products.get(sku.get("productid"));
            if (p.get("refid").equals(req.uuid("roleid")) && sku.get("sku_no").toString().equals(req.str("key"))) {
                Map<String, Object> row = new LinkedHashMap<>(sku);
                row.put("alias", p.get("alias"));
                row.put("img", p.get("img"));
                row.put("price", p.get("price"));
                return Reply.ok(row);
            }
        }
        return Reply.fail("没有此条码的商品");
    }

    private synchronized Reply productDelete(Req req) {
        Map<String, Object> p = ownProduct(req);
        if (p == null) return Reply.fail("商品不存在");
        products.remove(p.get("productid"));
        skus.values().removeIf(sku -> sku.get("productid").equals(p.get("productid")));
        return new Reply(1, null, "删除成功", false);
    }

    // ================================================ stock

    /** The product's count in the warehouse over all its SKUs. */
    private int count(UUID storageid, UUID productid) {
        int n = 0;
        for (Map<String, Object> sku : skus.values()) {
            if (sku.get("productid").equals(productid)) n += stock(storageid, (UUID) sku.get("skuid"));
        }
        return n;
    }

    /** The role's products with their count in the warehouse. */
    private List<Map<String, Object>> stockRows(UUID roleid, UUID storageid) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> storage = storages.get(storageid);
        for (Map<String, Object> p : products.values()) {
            if (!p.get("refid").equals(roleid)) continue;
            Map<String, Object> row = productRow(p);
            row.put("storageid", storageid);
            row.put("storage_alias", storage == null ? null : storage.get("alias"));
            row.put("count", storage == null ? 0 : count(storageid, (UUID) p.get("productid")));
            list.add(row);
        }
        return list;
    }

    private synchronized Reply stockList(Req req) {
        return page(stockRows(req.uuid("refid"), req.uuid("storageid")), req);
    }

    /** StatisticsCapitalEntity: product_count, count (pieces), sku_count, amount (pieces × price). */
    private synchronized Reply goodsStock(Req req) {
        int count = 0, products = 0;
        double amount = 0;
        for (Map<String, Object> row : stockRows(req.uuid("roleid"), req.uuid("storageid"))) {
            int n = (Integer) row.get("count");
            products++;
            count += n;
            if (row.get("price") != null) amount += n * ((BigDecimal) row.get("price")).doubleValue();
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("product_count", products);
        s.put("count", count);
        s.put("amount", amount);
        return Reply.ok(s);
    }

    private synchronized Reply stockDetails(Req req) {
        Map<String, Object> p = products.get(req.uuid("productid"));
        UUID storageid = req.uuid("storageid");
        if (p == null) return Reply.fail("商品不存在");
        if (!storages.containsKey(storageid)) return Reply.fail("仓库不存在");
        return Reply.ok(productWithColors(p, storageid));
    }

    /** Sets each sent SKU's count ({skuid, storageid, count}) in its warehouse and the product's racks there. */
    private synchronized Reply stockUpdate(Req req) {
        List<Object> list = array(req.str("stock"));
        String rid = req.headers.getFirst("rid");
        for (Object o : list) {
            Map<?, ?> s = (Map<?, ?>) o;
            Map<String, Object> sku = skus.get(UUID.fromString(s.get("skuid").toString()));
            Map<String, Object> storage = s.get("storageid") == null ? null : storages.get(UUID.fromString(s.get("storageid").toString()));
            if (sku == null || storage == null || !storage.get("refid").toString().equals(rid)) return Reply.fail("库存不存在");
            int count = ((Number) s.get("count")).intValue();
            if (count < 0) return Reply.fail("库存不能小于0");
        }
        for (Object o : list) {
            Map<?, ?> s = (Map<?, ?>) o;
            UUID storageid = UUID.fromString(s.get("storageid").toString());
            UUID skuid = UUID.fromString(s.get("skuid").toString());
            stock.computeIfAbsent(storageid, k -> new LinkedHashMap<>()).put(skuid, ((Number) s.get("count")).intValue());
            racks.computeIfAbsent(storageid, k -> new LinkedHashMap<>()).put((UUID) skus.get(skuid).get("productid"), req.str("racks"));
        }
        return Reply.ok(new ArrayList<>());
    }

    private synchronized Reply inventoryIn(Req req) {
        return move(req, null, req.uuid("instorageid"), IN);
    }

    private synchronized Reply inventoryAdjust(Req req) {
        if (req.uuid("outstorageid") != null && req.uuid("outstorageid").equals(req.uuid("instorageid"))) {
            return Reply.fail("调出和调入仓库不能相同");
        }
        return move(req, req.uuid("outstorageid"), req.uuid("instorageid"), ADJUST);
    }

    /**
     * Moves the sent products' SKU counts (products [{productid, sku [{skuid, count}]}]) out of
     * one warehouse (none for stock-in) into another, and records one row per product.
     */
    private Reply move(Req req, UUID out, UUID in, int type) {
        UUID roleid = req.uuid("refid");
        if (!own(in, roleid) || (type == ADJUST && !own(out, roleid))) return Reply.fail("仓库不存在");
        List<Object> list = array(req.str("products"));
        Map<UUID, Integer> moved = new LinkedHashMap<>();
        Map<UUID, Integer> perProduct = new LinkedHashMap<>();
        for (Object o : list) {
            Map<?, ?> p = (Map<?, ?>) o;
            UUID productid = UUID.fromString(p.get("productid").toString());
            Map<String, Object> product = products.get(productid);
            if (product == null || !product.get("refid").equals(roleid)) return Reply.fail("商品不存在");
            for (Object e : (List<?>) p.get("sku")) {
                Map<?, ?> s = (Map<?, ?>) e;
                int count = ((Number) s.get("count")).intValue();
                if (count == 0) continue;
                UUID skuid = UUID.fromString(s.get("skuid").toString());
                Map<String, Object> sku = skus.get(skuid);
                if (sku == null || !sku.get("productid").equals(productid) || count < 0) return Reply.fail("商品规格错误");
                moved.merge(skuid, count, Integer::sum);
                perProduct.merge(productid, count, Integer::sum);
            }
        }
        if (moved.isEmpty()) return Reply.fail("请输入数量");
        if (out != null) {
            for (Map.Entry<UUID, Integer> e : moved.entrySet()) {
                if (stock(out, e.getKey()) < e.getValue()) {
                    Map<String, Object> sku = skus.get(e.getKey());
                    return Reply.fail(products.get(sku.get("productid")).get("alias") + " " + sku.get("color_value") + "/"
                            + sku.get("size_value") + " 库存不足");
                }
            }
        }
        for (Map.Entry<UUID, Integer> e : moved.entrySet()) {
            if (out != null) addStock(out, e.getKey(), -e.getValue());
            addStock(in, e.getKey(), e.getValue());
        }
        Map<String, Object> role = role(roleid);
        for (Map.Entry<UUID, Integer> e : perProduct.entrySet()) {
            record(roleid, e.getKey(), type, e.getValue(), in, out, role == null ? null : role.get("truename"));
        }
        return Reply.ok(null);
    }

    /** Adds an in/out history row. */
    synchronized void record(UUID roleid, UUID productid, int type, int count, UUID in, UUID out, Object truename) {
        Map<String, Object> p = products.get(productid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("productid", productid);
        r.put("alias", p.get("alias"));
        r.put("img", p.get("img"));
        r.put("price", p.get("price"));
        r.put("type", type);
        r.put("count", count);
        r.put("refid", roleid);
        if (in != null) {
            r.put("storageid", in);
            r.put("instorage_alias", storages.get(in).get("alias"));
        }
        if (out != null) r.put("outstorage_alias", storages.get(out).get("alias"));
        r.put("instorageid", in);
        r.put("outstorageid", out);
        r.put("truename", truename);
        r.put("crtime", Data.now());
        r.put("uptime", Data.now());
        records.add(r);
    }

    private boolean own(UUID storageid, UUID roleid) {
        Map<String, Object> s = storageid == null ? null : storages.get(storageid);
        return s != null && s.get("refid").equals(roleid);
    }

    /** The role's records, newest first, filtered by product, warehouse (in or out), type, style no. and time. */
    private synchronized Reply inventoryList(Req req) {
        UUID roleid = req.uuid("roleid");
        UUID productid = req.uuid("productid");
        UUID storageid = req.uuid("storageid");
        Integer type = req.integer("type");
        String alias = req.str("alias");
        String from = time(req.str("sTime"), " 00:00:00"), to = time(req.str("eTime"), "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Map<String, Object> r = records.get(i);
            if (!r.get("refid").equals(roleid)) continue;
            if (productid != null && !productid.equals(r.get("productid"))) continue;
            if (storageid != null && !storageid.equals(r.get("instorageid")) && !storageid.equals(r.get("outstorageid"))) continue;
            if (type != null && type != 0 && !type.equals(r.get("type"))) continue;
            if (alias != null && !alias.isEmpty() && !r.get("alias").toString().contains(alias)) continue;
            String at = r.get("crtime").toString();
            if ((from != null && at.compareTo(from) < 0) || (to != null && at.compareTo(to) > 0)) continue;
            list.add(r);
        }
        return page(list, req);
    }

    /** A date or date-time in Data.DATE_FORMAT, or null when none (or "null") was sent. */
    private static String time(String s, String pad) {
        if (s == null || s.trim().isEmpty() || s.startsWith("null")) return null;
        String t = s.trim().length() == 10 ? s.trim() + pad : s.trim();
        try {
            new SimpleDateFormat(Data.DATE_FORMAT).parse(t);
        } catch (ParseException e) {
            throw new IllegalArgumentException("时间格式错误 " + s);
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> array(String text) {
        Object v = text == null ? null : Json.parse(text);
        if (!(v instanceof List)) throw new IllegalArgumentException("not a JSON array: " + text);
        return (List<Object>) v;
    }

    /** Page p (from 1) of ps rows, with the total. */
    private static Reply page(List<Map<String, Object>> list, Req req) {
        Integer p = req.integer("p"), ps = req.integer("ps");
        List<Map<String, Object>> rows = list;
        if (p != null && ps != null && ps > 0) {
            int from = Math.min(list.size(), (p - 1) * ps);
            rows = new ArrayList<>(list.subList(from, Math.min(list.size(), from + ps)));
        }
        Reply reply = Reply.ok(rows);
        reply.total = list.size();
        return reply;
    }
}
