package com.shopify.cardreader
