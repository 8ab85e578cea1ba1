package com.shopify.cardreader.internal.exception
