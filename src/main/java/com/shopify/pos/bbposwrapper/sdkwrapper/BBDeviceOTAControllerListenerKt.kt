package com.shopify.pos.bbposwrapper.sdkwrapper
