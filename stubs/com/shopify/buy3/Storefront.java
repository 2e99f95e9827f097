// Stand-in for the Shopify Buy SDK's generated Storefront schema (com.shopify.buy3 is served by no
// registry here): the fields the app selects, built on graphql.support.
package com.shopify.buy3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.ID;
import com.shopify.graphql.support.Query;
import com.shopify.graphql.support.SchemaViolationError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Storefront {
    public static QueryRootQuery query(QueryRootQueryDefinition definition) {
        QueryRootQuery query = new QueryRootQuery(new StringBuilder("{"));
        definition.define(query);
        query._queryBuilder.append('}');
        return query;
    }

    public interface QueryRootQueryDefinition { void define(QueryRootQuery query); }
    public interface PageQueryDefinition { void define(PageQuery query); }
    public interface ProductQueryDefinition { void define(ProductQuery query); }
    public interface ImageQueryDefinition { void define(ImageQuery query); }

    /** Adds fields to the shared query text. */
    abstract static class Selection<T extends Selection<T>> extends Query<T> {
        Selection(StringBuilder builder) {
            super(builder);
        }

        @SuppressWarnings("unchecked")
        T field(String name) {
            startField(name);
            return (T) this;
        }

        /** Starts an object field, with one quoted argument if name is given; the caller closes it. */
        StringBuilder open(String field, String argument, String value) {
            startField(field);
            if (argument != null) {
                _queryBuilder.append('(').append(argument).append(':');
                appendQuotedString(_queryBuilder, value);
                _queryBuilder.append(')');
            }
            return _queryBuilder.append('{');
        }
    }

    public static class QueryRootQuery extends Selection<QueryRootQuery> {
        QueryRootQuery(StringBuilder builder) {
            super(builder);
        }

        public QueryRootQuery pageByHandle(String handle, PageQueryDefinition definition) {
            definition.define(new PageQuery(open("pageByHandle", "handle", handle)));
            _queryBuilder.append('}');
            return this;
        }

        public QueryRootQuery productRecommendations(ID productId, ProductQueryDefinition definition) {
            definition.define(new ProductQuery(open("productRecommendations", "productId", productId.toString())));
            _queryBuilder.append('}');
            return this;
        }

        @Override
        public String toString() {
            return _queryBuilder.toString();
        }
    }

    public static class PageQuery extends Selection<PageQuery> {
        PageQuery(StringBuilder builder) {
            super(builder);
        }

        public PageQuery body() { return field("body"); }
        public PageQuery handle() { return field("handle"); }
        public PageQuery title() { return field("title"); }
        public PageQuery url() { return field("url"); }
    }

    public static class ProductQuery extends Selection<ProductQuery> {
        ProductQuery(StringBuilder builder) {
            super(builder);
            startField("id");
        }

        public ProductQuery title() { return field("title"); }

        public ProductQuery featuredImage(ImageQueryDefinition definition) {
            definition.define(new ImageQuery(open("featuredImage", null, null)));
            _queryBuilder.append('}');
            return this;
        }
    }

    public static class ImageQuery extends Selection<ImageQuery> {
        ImageQuery(StringBuilder builder) {
            super(builder);
        }

        public ImageQuery url() { return field("url"); }
    }

    /** Reads a JSON object into responseData, one field at a time. */
    abstract static class Response<T extends Response<T>> extends AbstractResponse<T> {
        void read(JsonObject fields) throws SchemaViolationError {
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                String key = field.getKey();
                JsonElement value = field.getValue();
                responseData.put(key, value.isJsonNull() ? null : parse(getFieldName(key), value));
            }
        }

        /** A non-null field's value; an unknown field is a schema violation. */
        abstract Object parse(String name, JsonElement value) throws SchemaViolationError;

        @Override
        public boolean unwrapsToObject(String key) {
            Object data = responseData.get(key);
            return data instanceof AbstractResponse || data instanceof List;
        }
    }

    public static class QueryRoot extends Response<QueryRoot> {
        public QueryRoot(JsonObject fields) throws SchemaViolationError {
            read(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("pageByHandle")) {
                return new Page(jsonAsObject(value, name));
            }
            if (!name.equals("productRecommendations")) {
                throw new SchemaViolationError(this, name, value);
            }
            List<Product> products = new ArrayList<>();
            for (JsonElement element : jsonAsArray(value, name)) {
                products.add(new Product(jsonAsObject(element, name)));
            }
            return products;
        }

        @SuppressWarnings("unchecked")
        public List<Product> getProductRecommendations() { return (List<Product>) get("productRecommendations"); }
        public Page getPageByHandle() { return (Page) get("pageByHandle"); }
    }

    public static class Product extends Response<Product> {
        public Product(JsonObject fields) throws SchemaViolationError {
            read(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "id": return new ID(jsonAsString(value, name));
                case "title": return jsonAsString(value, name);
                case "featuredImage": return new Image(jsonAsObject(value, name));
                default: throw new SchemaViolationError(this, name, value);
            }
        }

        public ID getId() { return (ID) get("id"); }
        public String getTitle() { return (String) get("title"); }
        public Image getFeaturedImage() { return (Image) get("featuredImage"); }
    }

    public static class Image extends Response<Image> {
        public Image(JsonObject fields) throws SchemaViolationError {
            read(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (!name.equals("url")) {
                throw new SchemaViolationError(this, name, value);
            }
            return jsonAsString(value, name);
        }

        public String getUrl() { return (String) get("url"); }
    }

    public static class Page extends Response<Page> {
        public Page(JsonObject fields) throws SchemaViolationError {
            read(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "body": case "handle": case "title": case "url": return jsonAsString(value, name);
                default: throw new SchemaViolationError(this, name, value);
            }
        }

        public String getBody() { return (String) get("body"); }
        public String getHandle() { return (String) get("handle"); }
        public String getTitle() { return (String) get("title"); }
        public String getUrl() { return (String) get("url"); }
    }
}
