/*
 * Describes one asset by category, type and subtype ids and text, with an optional nested
 * GenericAsset.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Asset {
        public String assetCategoryDesc;
        /**
         * Primitive ints are never null, so NON_NULL still writes them.
         */
        public int assetSubTypeId;
        public int assetTypeId;
        public int assetCategoryId;
        public GenericAsset genericAsset;
        public String uniqueId;
        public String assetDesc;
        public String assetTypeOtherDesc;

}
