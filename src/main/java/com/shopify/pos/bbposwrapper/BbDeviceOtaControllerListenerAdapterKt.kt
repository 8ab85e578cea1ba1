package com.shopify.pos.bbposwrapper
