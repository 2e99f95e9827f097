// Stand-in for the Shopify Buy SDK's generated Storefront classes, which no registry here serves:
// the fields the app selects, as query text built on graphql.support and answers read by Gson.
package com.shopify.buy3;

import com.shopify.graphql.support.ID;
import com.shopify.graphql.support.Query;

import java.util.List;

public class Storefront {
    public static QueryRootQuery query(QueryRootQueryDefinition definition) {
        QueryRootQuery query = new QueryRootQuery(new StringBuilder("{"));
        definition.define(query);
        return query.close();
    }

    public interface QueryRootQueryDefinition { void define(QueryRootQuery query); }
    public interface PageQueryDefinition { void define(PageQuery query); }
    public interface ProductQueryDefinition { void define(ProductQuery query); }
    public interface ImageQueryDefinition { void define(ImageQuery query); }

    @SuppressWarnings("unchecked")
    static class Selection<T extends Query<T>> extends Query<T> {
        Selection(StringBuilder builder) { super(builder); }

        T field(String name) {
            startField(name);
            return (T) this;
        }

        /** Opens an object field that takes one quoted argument. */
        StringBuilder open(String name, String argument, Object value) {
            startField(name);
            appendQuotedString(_queryBuilder.append('(').append(argument).append(':'), value.toString());
            return _queryBuilder.append("){");
        }

        T close() {
            _queryBuilder.append('}');
            return (T) this;
        }

        @Override
        public String toString() { return _queryBuilder.toString(); }
    }

    public static class QueryRootQuery extends Selection<QueryRootQuery> {
        QueryRootQuery(StringBuilder builder) { super(builder); }

        public QueryRootQuery pageByHandle(String handle, PageQueryDefinition definition) {
            definition.define(new PageQuery(open("pageByHandle", "handle", handle)));
            return close();
        }

        public QueryRootQuery productRecommendations(ID productId, ProductQueryDefinition definition) {
            definition.define(new ProductQuery(open("productRecommendations", "productId", productId)));
            return close();
        }
    }

    public static class PageQuery extends Selection<PageQuery> {
        PageQuery(StringBuilder builder) { super(builder); }
        public PageQuery body() { return field("body"); }
        public PageQuery handle() { return field("handle"); }
        public PageQuery title() { return field("title"); }
        public PageQuery url() { return field("url"); }
    }

    /** Selects the id first, as Node queries do. */
    public static class ProductQuery extends Selection<ProductQuery> {
        ProductQuery(StringBuilder builder) {
            super(builder);
            startField("id");
        }

        public ProductQuery title() { return field("title"); }

        public ProductQuery featuredImage(ImageQueryDefinition definition) {
            startField("featuredImage");
            definition.define(new ImageQuery(_queryBuilder.append('{')));
            return close();
        }
    }

    public static class ImageQuery extends Selection<ImageQuery> {
        ImageQuery(StringBuilder builder) { super(builder); }
        public ImageQuery url() { return field("url"); }
    }

    /**
     * Gson fills these private fields by name and skips unknown response keys, whereas the SDK's
     * generated QueryRoot constructor throws SchemaViolationError for a key it does not know.
     */
    public static class QueryRoot {
        private List<Product> productRecommendations;
        private Page pageByHandle;

        public List<Product> getProductRecommendations() { return productRecommendations; }
        public Page getPageByHandle() { return pageByHandle; }
    }

    public static class Product {
        private String id;
        private String title;
        private Image featuredImage;

        /**
         * Wraps the stored text in a new ID on every call, whereas the SDK's generated Product
         * returns the ID it built once while parsing the response.
         */
        public ID getId() { return new ID(id); }
        public String getTitle() { return title; }
        public Image getFeaturedImage() { return featuredImage; }
    }

    public static class Image {
        private String url;

        public String getUrl() { return url; }
    }

    public static class Page {
        private String body;
        private String handle;
        private String title;
        private String url;

        public String getBody() { return body; }
        public String getHandle() { return handle; }
        public String getTitle() { return title; }
        public String getUrl() { return url; }
    }
}
