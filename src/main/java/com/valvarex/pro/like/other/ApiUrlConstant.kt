package com.valvarex.pro.like.other

class ApiUrlConstant {
    /**
     * Relative path with no leading slash; it needs a base URL to form a full request.
     */
    companion object {
        /** Endpoint for fetching dictionary entries */
        const val GET_DICTINFOS = "v1/basic/dictInfos"
    }
}
